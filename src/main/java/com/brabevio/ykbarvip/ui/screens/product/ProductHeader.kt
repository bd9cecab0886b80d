/*
 * Builds the top of a product details screen from one Listing: a fixed-height image box with back,
 * share and favorite controls laid over it, then a text block with the title, price, optional
 * savings, seller and description. The favorite state is not held here. The caller passes
 * isFavorite in and receives the requested new value through onFavoriteChange, so the heart
 * changes only after the caller recomposes with the new flag. Sharing goes through shareListing,
 * which builds a plain-text send intent from the listing's id and title and starts it through the
 * passed Context.
 */
package com.brabevio.ykbarvip.ui.screens.product

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.ui.components.ProductCardSavings
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.adaptiveSize
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.rememberIsWideWindow

// Header item of the product details list: product image with back, share and favorite buttons on top.
@Composable
internal fun ProductHeader(
    listing: Listing,
    onNavigateBack: () -> Unit,
    context: Context,
    isFavorite: Boolean,
    onFavoriteChange: (Boolean) -> Unit,
) {
        // The wide or narrow window check picks a base height of 420dp or 300dp, which
        // adaptiveSize then turns into the box height.
        val isWide = rememberIsWideWindow()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(adaptiveSize(if (isWide) 420.dp else 300.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // The image is the first child of the Box, so the button row declared after it is
            // drawn on top. Crop fills the whole box and cuts off whatever overflows, rather than
            // leaving bars around the image.
            YkbarAsyncImage(
                model = listing.primaryImageUrl,
                contentDescription = listing.title,
                modifier = Modifier.fillMaxSize(),
                shape = RectangleShape,
                contentScale = ContentScale.Crop,
            )

            // SpaceBetween pushes the back button to the start edge and the share and favorite
            // group to the end edge. In a right-to-left layout the two sides swap.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The 0.85 alpha surface circle behind each button keeps the icon readable over
                // light or dark parts of the image. The auto-mirrored arrow flips with the layout
                // direction.
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier.background(appSurface.copy(alpha = 0.85f), CircleShape),
                    content = {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = MaterialTheme.colorScheme.onSurface)
                    },
                )
                // Wrapping share and favorite in an inner Row makes them one child of the outer
                // Row, so SpaceBetween keeps them together at the end.
                Row {
                    IconButton(
                        onClick = { shareListing(listing, context) },
                        modifier = Modifier.background(appSurface.copy(alpha = 0.85f), CircleShape),
                        content = {
                            Icon(Icons.Filled.Share, contentDescription = "مشاركة", tint = MaterialTheme.colorScheme.onSurface)
                        },
                    )
                    Spacer(Modifier.width(8.dp))
                    // On a tap, IconToggleButton calls onFavoriteChange with the opposite of
                    // checked. For example, if isFavorite is false, a tap sends true, and the
                    // filled heart in the error color appears only once the caller passes true
                    // back in.
                    IconToggleButton(
                        checked = isFavorite,
                        onCheckedChange = onFavoriteChange,
                        modifier = Modifier.background(appSurface.copy(alpha = 0.85f), CircleShape),
                        content = {
                            Icon(
                                imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                                contentDescription = "مفضلة",
                                tint = if (isFavorite) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                            )
                        },
                    )
                }
            }
        }
        // Title, price and description under the image.
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp)) {
            Text(
                text = listing.title,
                style = MaterialTheme.typography.titleLarge.copy(color = appOnSurface, fontWeight = FontWeight.Bold, fontSize = 19.sp)
            )
            // If price is a floating type, toInt drops the fraction rather than rounding, so 149.9
            // shows as 149 before the currency suffix.
            Text(
                text = "${listing.price.toInt()} ج.م",
                color = appBrandPinkText,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier.padding(top = 4.dp)
            )
            // The saving against the new price, as on the feed's cards.
            if (listing.estimatedSavings > 0) {
                ProductCardSavings(listing = listing)
            }
            Text(
                text = "البائعة: ${listing.sellerName}",
                color = appSubtitle,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
            // The description has no line limit, so long text wraps in full and makes the header
            // taller.
            Text(
                text = listing.description,
                style = MaterialTheme.typography.bodyMedium.copy(color = appOnSurface, fontSize = 14.sp, lineHeight = 22.sp),
                modifier = Modifier.padding(top = 10.dp)
            )
        }
}

        // Opens the system share sheet with the listing's store link; failures are ignored.
        private fun shareListing(listing: Listing, context: Context) {
            // The link is built only from the listing id, so every share of the same listing sends
            // identical text.
            val url = "https://shop.example/store/${listing.id}"
            // The text/plain type lets the chooser offer apps that accept plain text.
            // EXTRA_SUBJECT carries the title for apps that use a subject line, such as mail.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, url)
                putExtra(Intent.EXTRA_SUBJECT, listing.title)
            }
            // createChooser shows the app picker on each share instead of reusing a default app.
            // runCatching drops any exception thrown by startActivity, for example when no app can
            // handle the intent.
            runCatching { context.startActivity(Intent.createChooser(intent, "شاركي المنتج")) }
        }
