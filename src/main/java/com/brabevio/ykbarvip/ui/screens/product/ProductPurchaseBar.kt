/*
 * Renders the product page's bottom row: a price total, a chat button and a buy button. The total
 * and the buy action both come from the listing price, the selected variant's surcharge and the
 * quantity passed in. Nothing is remembered here, and taps are only forwarded to the two
 * callbacks. Stock alone decides whether buying is possible.
 */
package com.brabevio.ykbarvip.ui.screens.product

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSubtitle

/**
 * Bottom bar of the product page: the total for the chosen variant and quantity, the chat button
 * and the buy button, which hands the listing, variant and quantity to checkout.
 */
@Composable
internal fun ProductPurchaseBar(
    listing: Listing,
    maxAvailableStock: Int,
    selectedVariant: ProductVariant?,
    quantity: Int,
    onProceedToCheckout: (Listing, ProductVariant?, Int) -> Unit,
    onOpenChat: () -> Unit,
) {
    // Unit price is the listing price plus the variant's surcharge, as at checkout.
    val unitPrice = listing.price + (selectedVariant?.additionalPrice ?: 0.0)
    // Zero or negative stock counts as sold out, and this one flag both disables the buy button
    // and swaps its label.
    val inStock = maxAvailableStock > 0
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = "الإجمالي", color = appSubtitle, fontSize = 11.sp)
            // The total is truncated, not rounded: a unit price of 99.5 with quantity 3 gives
            // 298.5 and shows as 298.
            Text(
                text = "${(unitPrice * quantity).toInt()} ج.م",
                color = appBrandPinkText,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
            )
        }
        // Chat does not depend on stock, so a sold-out listing can still be asked about.
        OutlinedIconButton(onClick = onOpenChat, border = BorderStroke(1.dp, appBrandPurpleIcon)) {
            Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "تواصلي مع البائعة", tint = appBrandPurpleIcon)
        }
        Spacer(Modifier.width(10.dp))
        // The button is enabled only when stock is at least 1, so the range 1..maxAvailableStock
        // given to coerceIn is never empty when the click runs. The quantity is clamped again
        // here: with stock 4, a quantity of 7 reaches checkout as 4 and a quantity of 0 reaches it
        // as 1.
        Button(
            onClick = { onProceedToCheckout(listing, selectedVariant, quantity.coerceIn(1, maxAvailableStock)) },
            enabled = inStock,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = appSelectedFill, contentColor = Color.White)
        ) {
            Text(
                text = if (inStock) "اشتري بأمان 🛡️" else "نفدت الكمية",
                fontWeight = FontWeight.Bold
            )
        }
    }
}
