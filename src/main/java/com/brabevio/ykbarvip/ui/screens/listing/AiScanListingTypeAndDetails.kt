package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

/**
 * Holds no state of its own. The selection lives in the caller, so a tap goes to
 * onListingTypeSelected and everything reading it recomposes. While it is null, neither card is
 * highlighted.
 */
@Composable
internal fun LazyItemScope.ListingTypeSection(
    listingType: ListingType?,
    onListingTypeSelected: (ListingType) -> Unit
){
        Spacer(Modifier.height(14.dp))
        Text(
            text = "نوع العرض:",
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(Modifier.height(8.dp))

        // نوع الإدخال (قطعة وحدة / فاريانتات + مخزون)
        // Both cards have weight 1f, so they split the row width evenly after the 8dp gap. Only
        // the card matching listingType gets appSelectedFill.
        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // قطعة وحدة
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onListingTypeSelected(ListingType.SINGLE_USED_ITEM) },
                shape = RoundedCornerShape(16.dp),
                color = if (listingType == ListingType.SINGLE_USED_ITEM)
                    appSelectedFill
                else
                    appSurfaceVariant
            ) {
                AiScanSingleUsedLabel(listingType = listingType)
            }

            // فاريانتات + مخزون
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onListingTypeSelected(ListingType.MULTI_VARIANT_STOCK) },
                shape = RoundedCornerShape(16.dp),
                color = if (listingType == ListingType.MULTI_VARIANT_STOCK)
                    appSelectedFill
                else
                    appSurfaceVariant
            ) {
                AiScanMultiVariantLabel(listingType = listingType)
            }
        }
}

/**
 * Shows title, a price row, then description, in that order, though description is the second
 * parameter. Each field passes its text to its own callback unchanged, with no parsing or
 * trimming.
 */
@Composable
internal fun LazyItemScope.DetailsSection(
    title: String,
    description: String,
    priceText: String,
    originalPriceText: String,
    onTitleChanged: (String) -> Unit,
    onDescriptionChanged: (String) -> Unit,
    onPriceChanged: (String) -> Unit,
    onOriginalPriceChanged: (String) -> Unit
) {
    Spacer(Modifier.height(16.dp))
    OutlinedTextField(
        value = title,
        onValueChange = { onTitleChanged(it) },
        label = { Text("اسم المنتج") },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
    )
    Spacer(Modifier.height(10.dp))
    // Both price fields take weight 1f, so they split the row width equally after the 10dp gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Price text stays a raw string here; any conversion to a number happens elsewhere.
        OutlinedTextField(
            value = priceText,
            onValueChange = { onPriceChanged(it) },
            label = { Text("السعر (ج.م)") },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(16.dp),
        )
        OutlinedTextField(
            value = originalPriceText,
            onValueChange = { onOriginalPriceChanged(it) },
            label = { Text("السعر الأصلي (جديد)") },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(16.dp),
        )
    }
    Spacer(Modifier.height(10.dp))
    // minLines = 3 gives the description field three lines of height even when it is empty.
    OutlinedTextField(
        value = description,
        onValueChange = { onDescriptionChanged(it) },
        label = { Text("وصف المنتج") },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        minLines = 3,
    )
}
