/*
 * Shows a listing's estimated savings as a short Arabic label in the amber content color, with
 * tighter padding and a smaller font than the badge text.
 */
package com.brabevio.ykbarvip.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.ui.theme.appAmberContent

/** Estimated-savings text on a product card. */
@Composable
fun ProductCardSavings(listing: Listing) {
    // The amount goes through toInt() before it is placed in the template, so a fractional
    // estimate such as 12.9 shows as 12.
    Text(
        text = "وفري ${listing.estimatedSavings.toInt()} ج",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = appAmberContent,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
    )
}
