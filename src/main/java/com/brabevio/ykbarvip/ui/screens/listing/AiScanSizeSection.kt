/*
 * Renders one list row with a free-text size field beside a quantity field. The caller owns all
 * state: size, quantity and the variant list arrive as values, and edits go back only through the
 * two callbacks. The listing type decides which number the quantity field shows and whether it
 * accepts input.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.domain.model.ProductVariant

/*
 * Size and quantity fields shown side by side. For multi-variant listings the
 * quantity is the sum of all variant stock and cannot be edited here.
 */
@Composable
internal fun LazyItemScope.SizeSection(
    size: String,
    variants: SnapshotStateList<ProductVariant>,
    quantity: Int,
    targetType: String,
    listingType: ListingType?,
    onSizeChanged: (String) -> Unit,
    onQuantityChanged: (Int) -> Unit,
) {
    Spacer(modifier = Modifier.height(10.dp))
    // Weights of 1 and 0.7 give the size field about 59% and the quantity field about 41% of the
    // width left after the 10dp gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Remembering the lambda keyed on the callback keeps one instance across
        // recompositions.
        OutlinedTextField(
            value = size,
            onValueChange = remember(onSizeChanged) { { it: String -> onSizeChanged(it) } },
            label = { Text("مقاس\n(كبير، وسط، إلخ.)") },
            placeholder = { Text(text = targetType) },
            modifier = Modifier.weight(1f),
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )
        val isMulti = listingType == ListingType.MULTI_VARIANT_STOCK
        // In multi-variant mode the passed quantity is ignored; for example, variants with stock 2
        // and 3 show 5, and an empty list shows 0.
        val totalStock = if (isMulti) variants.sumOf { it.stockQuantity }
        else quantity
        // Disabled in multi-variant mode, so only other listing types send edits. "7" sends 7 and
        // "-4" sends 1, while digits too long for Int parse to null and also send 1.
        OutlinedTextField(
            value = totalStock.toString(),
            // Non-numeric or non-positive input falls back to at least 1
            onValueChange = remember(onQuantityChanged) {
                { it: String -> onQuantityChanged(it.toIntOrNull()?.coerceAtLeast(1) ?: 1) }
            },
            label = { Text("الكمية\nالمتاحة") },
            modifier = Modifier.weight(0.7f),
            singleLine = true,
            enabled = !isMulti,
            shape = RoundedCornerShape(16.dp)
        )
    }
}
