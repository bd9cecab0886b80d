/*
 * Shows the checkout's order summary: a full-width rounded card holding one row with the listing's
 * image, title, optional variant, quantity-times-unit-price line and total. EscrowSummaryCard only
 * supplies the card container and passes all five values unchanged to the private row composable.
 * Amounts are only formatted here; the total arrives as a parameter and is never computed from
 * quantity and unitPrice, so the caller must keep the three values consistent.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/** The order summary card of the checkout: the selected item row inside a card. */
@Composable
internal fun EscrowSummaryCard(
    listing: Listing,
    selectedVariant: ProductVariant?,
    quantity: Int,
    unitPrice: Double,
    totalAmount: Double,
) {
    // The 12.dp top padding separates the card from whatever sits above it, and the container
    // colour comes from the app's surface colour rather than the Material default.
    Card(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appSurface),
    ) {
        EscrowSelectedItemRow(listing, selectedVariant, quantity, unitPrice, totalAmount)
    }
}

/**
 * The ColumnScope receiver means this row can only be called from a column scope such as the
 * Card's content lambda above.
 */
@Composable
private fun ColumnScope.EscrowSelectedItemRow(
    listing: Listing,
    selectedVariant: ProductVariant?,
    quantity: Int,
    unitPrice: Double,
    totalAmount: Double,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The image is a fixed 70.dp square, cropped to fill and rounded at 12.dp, and the listing
        // title doubles as its accessibility description.
        YkbarAsyncImage(
            model = listing.primaryImageUrl,
            contentDescription = listing.title,
            modifier = Modifier.size(70.dp),
            shape = RoundedCornerShape(12.dp),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all width left after the 70.dp image and 12.dp spacer,
        // so long text wraps inside the row instead of pushing it wider.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is capped at two lines to keep the row height bounded.
            Text(
                text = listing.title,
                maxLines = 2,
                style =
                    MaterialTheme.typography.titleSmall.copy(
                        fontWeight = FontWeight.Bold,
                    ),
            )
            // The variant line appears only when a variant is selected; a variant with a null size
            // still renders, showing its colour name followed by empty parentheses.
            if (selectedVariant != null) {
                Text(
                    text = "الخيار: ${selectedVariant.colorName} (${selectedVariant.size ?: ""})",
                    color = appBrandPurpleText,
                    fontSize = 11.sp,
                )
            }
            // toInt() truncates toward zero, so a unit price of 149.99 displays as 149.
            Text(
                text = "الكمية: $quantity قطعة × ${unitPrice.toInt()} ج.م",
                color = appSubtitle,
                fontSize = 12.sp,
            )
            // The total is truncated separately, so it can disagree with the shown line above:
            // quantity 3 at 10.5 gives a total of 31.5, displayed as 31 beside a unit price of 10.
            Text(
                text = "الإجمالي: ${totalAmount.toInt()} ج.م",
                color = appBrandPinkText,
                fontSize = 15.sp,
                fontWeight = FontWeight.Black,
            )
        }
    }
}
