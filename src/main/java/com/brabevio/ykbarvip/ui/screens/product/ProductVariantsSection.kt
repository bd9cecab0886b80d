/*
 * Draws the product page's variant picker and quantity stepper from values the caller owns. A chip
 * tap reports the chosen variant, and a stepper tap reports the proposed new quantity. Nothing
 * here is remembered, so the highlighted chip and the shown number change only after the caller
 * passes new values back. The heading and chip row appear only when there are variants, while the
 * quantity row is always shown.
 */
package com.brabevio.ykbarvip.ui.screens.product

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Variant chips (colour, size and surcharge) and the quantity stepper. The quantity stays within
 * 1..maxStock; the screen owns both values and gets every change through the callbacks.
 */
@Composable
internal fun ProductVariantsSection(
    quantity: Int,
    maxStock: Int,
    selectedVariant: ProductVariant?,
    variants: List<ProductVariant>,
    onVariantSelected: (ProductVariant) -> Unit,
    onQuantityChange: (Int) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // With an empty variant list the whole chip block is skipped, including its trailing
        // spacer, and the quantity row moves up.
        if (variants.isNotEmpty()) {
            Text(
                text = "اختاري اللون والمقاس:",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(horizontal = 18.dp)
            )
            Spacer(Modifier.height(8.dp))
            LazyRow(
                contentPadding = PaddingValues(horizontal = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chips follow the list's order, and the lazy row composes only the chips that are
                // on screen.
                items(variants) { variant ->
                    val isSelected = variant.id == selectedVariant?.id
                    // Selection is matched by id, not by object identity, so a fresh copy of the
                    // selected variant still highlights; with no selected variant, no chip is
                    // highlighted. Tapping the already selected chip calls onVariantSelected again
                    // with the same variant.
                    Surface(
                        modifier = Modifier.clickable { onVariantSelected(variant) },
                        shape = RoundedCornerShape(14.dp),
                        color = if (isSelected) appSelectedFill else appSurface,
                        border = BorderStroke(1.dp, appCardBorder)
                    ) {
                        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                            // A variant with no size shows its colour name alone; one with size M
                            // shows the colour name followed by (M).
                            Text(
                                text = variant.colorName + (variant.size?.let { " ($it)" } ?: ""),
                                color = if (isSelected) Color.White else appOnSurface,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // The surcharge is added to the unit price at checkout.
                            if (variant.additionalPrice > 0) {
                                // The surcharge is truncated for display: 49.9 shows as +49.
                                Text(
                                    text = "+${variant.additionalPrice.toInt()} ج.م",
                                    color = if (isSelected) Color.White else appSubtitle,
                                    fontSize = 11.sp
                                )
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(text = "الكمية:", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                // The available count is shown straight from maxStock with no clamping, so 0
                // appears as is.
                Text(text = "المتوفر: $maxStock قطعة", color = appSubtitle, fontSize = 11.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Minus is disabled at 1, so starting from 1 or more this callback never proposes
                // a quantity below 1.
                IconButton(onClick = { onQuantityChange(quantity - 1) }, enabled = quantity > 1) {
                    Icon(Icons.Default.Remove, contentDescription = "إنقاص الكمية", modifier = Modifier.size(18.dp))
                }
                Text(text = quantity.toString(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // Plus is disabled once quantity reaches maxStock: with maxStock 3 the values step
                // 1, 2, 3 and then stop. When maxStock is 0 and quantity is 1, both buttons are
                // disabled.
                IconButton(onClick = { onQuantityChange(quantity + 1) }, enabled = quantity < maxStock) {
                    Icon(Icons.Default.Add, contentDescription = "زيادة الكمية", modifier = Modifier.size(18.dp))
                }
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}
