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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

/**
 * Holds no state of its own. The selection lives in the caller's listingTypeState, so a tap writes
 * into that shared state and everything reading it recomposes. While it is null, neither card is
 * highlighted.
 */
private class AiScanScreenItemContent(
    private val listingTypeState: MutableState<ListingType?>
) {

    @Composable
    private fun LazyItemScope.Item(){
        Spacer(Modifier.height(14.dp))
        Text(
            text = "نوع العرض:",
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(Modifier.height(8.dp))

        // نوع الإدخال (قطعة وحدة / فاريانتات + مخزون)
        var listingType by listingTypeState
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
                    .clickable { listingType = ListingType.SINGLE_USED_ITEM },
                shape = RoundedCornerShape(16.dp),
                color = if (listingType == ListingType.SINGLE_USED_ITEM)
                    appSelectedFill
                else
                    appSurfaceVariant
            ) {
                AiScanSingleUsedContent(listingType = listingType)
            }

            // فاريانتات + مخزون
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clickable { listingType = ListingType.MULTI_VARIANT_STOCK },
                shape = RoundedCornerShape(16.dp),
                color = if (listingType == ListingType.MULTI_VARIANT_STOCK)
                    appSelectedFill
                else
                    appSurfaceVariant
            ) {
                AiScanMultiVariantStockContent(listingType = listingType)
            }
        }
    }

    /**
     * Lets a caller inside a lazy list item render this as content(), since Item itself is
     * private.
     */
    @Composable
    operator fun LazyItemScope.invoke() = Item()
}
