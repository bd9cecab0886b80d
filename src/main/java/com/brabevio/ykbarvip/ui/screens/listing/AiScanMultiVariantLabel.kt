/*
 * Draws the fixed two-line Arabic caption for the multi-variant stock option, centred and bold at
 * 12sp. The caller passes the current listing type, and only the text colour changes with the
 * selection.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.ui.theme.appOnSurface

/*
 * Label of the MULTI_VARIANT_STOCK chip: white text while selected, the theme
 * on-surface colour otherwise.
 */
@Composable
internal fun AiScanMultiVariantLabel(
    listingType: ListingType?,
) {
    // A null type means nothing is chosen yet; it never equals the enum value, so the caption
    // keeps the unselected colour.
    val isSel = listingType == ListingType.MULTI_VARIANT_STOCK
    Text(
        text = "خيارات وكميات متعددة\n(تجار ومشاريع) 🛍️",
        color = if (isSel) Color.White else appOnSurface,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
    )
}
