/*
 * Draws the fixed two-line Arabic caption for the single used item option with the same size,
 * weight, alignment and padding as the multi-variant caption, so the two chips match; only the
 * colour follows the selection.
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
 * Label of the SINGLE_USED_ITEM chip: white text while selected, the theme
 * on-surface colour otherwise.
 */
@Composable
internal fun AiScanSingleUsedLabel(
    listingType: ListingType?,
) {
    // Selection is a plain equality check on the passed type, so both null and MULTI_VARIANT_STOCK
    // give the unselected colour.
    val isSel = listingType == ListingType.SINGLE_USED_ITEM
    Text(
        text = "قطعة واحدة\n(مستعمل للأمهات) 🤱",
        color = if (isSel) Color.White else appOnSurface,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
    )
}
