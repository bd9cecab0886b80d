package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Renders the variant list as one card per entry, followed by a row for adding a new variant. The
 * list and both input texts are caller-owned state; every change goes through the callbacks.
 */
@Composable
internal fun LazyItemScope.VariantsSection(
    variants: SnapshotStateList<ProductVariant>,
    newVariantColor: String,
    newVariantQty: String,
    onNewVariantColorChanged: (String) -> Unit,
    onNewVariantQtyChanged: (String) -> Unit,
    onAddVariant: (colorName: String, levelText: String?, qty: Int) -> Unit,
    onRemoveVariant: (ProductVariant) -> Unit
) {
        Spacer(Modifier.height(16.dp))
        Text(
            text = "إدارة الألوان والمقاسات والكميات المتاحة:",
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(Modifier.height(8.dp))
        // Iterating the snapshot list inside composition means any add or removal recomposes this
        // item.
        variants.forEachIndexed { index, variant ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = appSurface)
            ) {
                AiScanVariantContent(index, variant, onRemoveVariant)
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The color field weighs 1.5 against 1.0 for quantity, so it gets 60% of the width
            // left after the button.
            OutlinedTextField(
                value = newVariantColor,
                onValueChange = remember(onNewVariantColorChanged) {
                    { text: String -> onNewVariantColorChanged(text) }
                },
                modifier = Modifier.weight(1.5f),
                placeholder = { Text("اللون") },
                shape = RoundedCornerShape(12.dp)
            )
            OutlinedTextField(
                value = newVariantQty,
                onValueChange = remember(onNewVariantQtyChanged) {
                    { text: String -> onNewVariantQtyChanged(text) }
                },
                modifier = Modifier.weight(1.0f),
                placeholder = { Text("الكمية") },
                shape = RoundedCornerShape(12.dp)
            )
            // Remembered on both texts and the callback, so the button keeps the same handler
            // across recompositions.
            val onAdd = remember(newVariantColor, newVariantQty, onAddVariant) {
                {
                    // Empty or whitespace-only color adds nothing and leaves both fields
                    // untouched.
                    if (!newVariantColor.isBlank()) {
                        // A quantity that is not a number counts as 1
                        val qty = newVariantQty.toIntOrNull() ?: 1
                        // "-3" parses and is kept as -3. Text beyond Int range, such as
                        // "3000000000", fails to parse and becomes 1.
                        // The new variant has no size of its own. The caller adds it and clears
                        // only the color, so the quantity text carries over to the next add.
                        onAddVariant(newVariantColor, null, qty)
                    }
                    Unit
                }
            }
            Button(
                onClick = onAdd,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = appSelectedFill)
            ) {
                Text("إضافة")
            }
        }
}
