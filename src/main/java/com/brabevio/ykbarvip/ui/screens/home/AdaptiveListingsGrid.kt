/*
 * Lays the listings into a lazy grid with a fixed column count and draws each one with
 * ListingGridCard. A tap on a card is passed to onProductClick as that listing's id. The scroll
 * state and column count both come from the caller, so the caller owns the scroll position. Each
 * card shows a 140dp image with a new or used badge over it, then the title, the truncated price,
 * an optional savings chip and the seller name.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.ui.components.ProductCardBadge
import com.brabevio.ykbarvip.ui.components.ProductCardSavings
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appAmberContainer
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appMerchantBadgeFill
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * The listings grid of the home feed; the column count comes from the window width and a tap on a
 * card reports the listing id.
 */
@Composable
internal fun AdaptiveListingsGrid(
    listings: List<Listing>,
    gridState: LazyGridState,
    gridColumns: Int,
    contentPadding: PaddingValues,
    onProductClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // GridCells.Fixed requires gridColumns above zero. With 2 columns, the width left after
    // contentPadding, minus one 12dp gap, is split in two.
    LazyVerticalGrid(
        columns = GridCells.Fixed(gridColumns),
        state = gridState,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = modifier
    ) {
        // Keys must be unique, because a duplicate id throws in lazy layouts. Stable keys keep the
        // scroll position tied to items when the list changes. The single content type lets every
        // cell reuse any other cell's composition.
        items(listings, key = { it.id }, contentType = { "listing" }) { listing ->
            ListingGridCard(listing = listing, onClick = { onProductClick(listing.id) })
        }
    }
}

@Composable
private fun ListingGridCard(listing: Listing, onClick: () -> Unit) {
    // clickable on the whole Card makes the image, badge and texts a single tap target.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = appSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The Box matches the image height, so the badge aligned TopStart overlays the image.
        // Under right-to-left layout it moves to the top right.
        Box(modifier = Modifier.fillMaxWidth().height(140.dp)) {
            YkbarAsyncImage(
                model = listing.primaryImageUrl,
                contentDescription = listing.title,
                modifier = Modifier.fillMaxWidth().height(140.dp),
                contentScale = ContentScale.Crop
            )
            // Merchant listings are new stock; the others are used items from mothers.
            Surface(
                modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                shape = RoundedCornerShape(8.dp),
                color = if (listing.isMerchant) appMerchantBadgeFill else appBadgeFill
            ) {
                // The badge text and its fill colour read the same isMerchant flag, so they always
                // change together.
                ProductCardBadge(text = if (listing.isMerchant) "جديد ✨" else "مستعمل 🌸")
            }
        }
        Column(modifier = Modifier.padding(10.dp)) {
            Text(
                text = listing.title,
                style = MaterialTheme.typography.titleSmall.copy(color = appOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(4.dp))
            // toInt() drops the fraction, so a price of 99.9 shows as 99.
            Text(
                text = "${listing.price.toInt()} ج.م",
                color = appBrandPinkText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black
            )
            // A savings value of zero or below hides the chip entirely, which makes that card
            // shorter than its neighbours.
            if (listing.estimatedSavings > 0) {
                Surface(
                    modifier = Modifier.padding(top = 4.dp),
                    shape = RoundedCornerShape(6.dp),
                    color = appAmberContainer
                ) {
                    ProductCardSavings(listing = listing)
                }
            }
            // No overflow is set, so a long seller name is clipped at one line rather than ended
            // with an ellipsis.
            Text(
                text = listing.sellerName,
                color = appSubtitle,
                fontSize = 10.sp,
                maxLines = 1,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
