/*
 * Draws the body of one variant card: a text column with the colour, optional size and stock
 * count, and a delete button. The button passes the variant object back through onRemoveVariant.
 * Nothing here touches the list, so a removal happens only when the caller's callback acts on it.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.brabevio.ykbarvip.ui.theme.appSubtitle

// Card content for one variant: colour/size and stock, plus a button that removes it from the list.
@Composable
internal fun ColumnScope.AiScanVariantContent(
    index: Int,
    variant: ProductVariant,
    onRemoveVariant: (ProductVariant) -> Unit
) {
    // SpaceBetween keeps the text at the start and the delete button at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The two texts stack in this column, which SpaceBetween treats as one child set against
        // the button.
        Column {
            // A null size adds nothing, while a size "M" appends " (M)" after the colour name.
            Text(
                text = "اللون/المقاس: " + variant.colorName + (variant.size?.let { " ($it)" } ?: ""),
                fontWeight = FontWeight.Bold,
                fontSize = 13.sp
            )
            // Stock is printed as stored, with no formatting or clamping.
            Text(
                text =
                    "الكمية المتاحة: " + variant.stockQuantity + " قطعة",
                color = appSubtitle,
                fontSize = 12.sp
            )
        }
        // Index serves only as a remember key; the lambda removes by variant object, not by
        // position.
        IconButton(
            onClick = remember(index, variant, onRemoveVariant) {
                {
                    // Removing shifts every later variant down by one.
                    onRemoveVariant(variant)
                }
            }
        ) {
            // A null contentDescription leaves the button with no spoken label for accessibility
            // services.
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = null
            )
        }
    }
}
