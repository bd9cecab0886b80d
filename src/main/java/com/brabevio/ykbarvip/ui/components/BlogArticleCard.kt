/*
 * Renders a tappable summary card for a blog post and opens that post's web page when tapped. The
 * card shows a cover image, a category badge, the title, and a line with the author, read time and
 * an external-link icon. On a tap it passes the composition's Context and post.webUrl to
 * openBlogArticleInCustomTab. That function tries a Custom Tab first and falls back to a plain
 * ACTION_VIEW intent. Nothing is kept between taps, since each tap builds new intents.
 */
package com.brabevio.ykbarvip.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.brabevio.ykbarvip.domain.model.BlogPost
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appPinkContainer
import com.brabevio.ykbarvip.ui.theme.appPinkContent
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * فتح رابط المقال في Custom Tab.
 *
 * إذا لم تنجح Custom Tabs تفتح المتصفح الخارجي كخيار احتياطي.
 */
fun openBlogArticleInCustomTab(
    context: Context,
    url: String
) {
    try {
        // The toolbar colour is resolved from the platform white resource through the caller's
        // context, and the page title is shown in the toolbar.
        val customTabsIntent = CustomTabsIntent
            .Builder()
            .setShowTitle(true)
            .setToolbarColor(
                ContextCompat.getColor(context, android.R.color.white)
            )
            .build()

        // Any exception from building or launching the tab, such as ActivityNotFoundException,
        // lands in the catch block, so the same URL gets a second try with a generic view intent.
        customTabsIntent.launchUrl(
            context,
            Uri.parse(url)
        )
    } catch (e: Exception) {
        // The URL is parsed again from the raw string rather than reusing the first Uri; Uri.parse
        // does not validate it.
        val browserIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )

        // With no app that can open the link, the tap does nothing.
        try {
            context.startActivity(browserIntent)
        } catch (_: ActivityNotFoundException) {
        }
    }
}

@Composable
fun BlogArticleCard(
    post: BlogPost,
    modifier: Modifier = Modifier
) {
    // The context is captured during composition because the clickable lambda runs outside
    // composable scope, where LocalContext.current cannot be read.
    val context = LocalContext.current

    val shape = RoundedCornerShape(20.dp)

    val cardColors = CardDefaults.cardColors(
        containerColor = appSurface
    )

    val cardElevation = CardDefaults.cardElevation(
        defaultElevation = 2.dp
    )

    // The caller's modifier comes before clickable in the chain, so any padding the caller adds
    // lies outside the tappable area, while the whole card surface stays clickable.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                openBlogArticleInCustomTab(
                    context = context,
                    url = post.webUrl
                )
            },
        shape = shape,
        colors = cardColors,
        elevation = cardElevation
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image is a fixed 86dp square and Crop fills it, trimming whichever edges
            // overflow. The post title doubles as the accessibility description.
            YkbarAsyncImage(
                model = post.coverImageUrl,
                contentDescription = post.title,
                modifier = Modifier.size(86.dp),
                shape = RoundedCornerShape(14.dp),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives this column only the width left after the image and spacer, so long
            // text wraps or ellipsizes instead of pushing past the card edge.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // The Surface sizes itself to the category text, so the badge wraps the name
                // rather than spanning the column.
                Surface(
                    modifier = Modifier.padding(
                        bottom = 4.dp
                    ),
                    shape = RoundedCornerShape(6.dp),
                    color = appPinkContainer
                ) {
                    Text(
                        text = post.categoryName,
                        modifier = Modifier.padding(
                            horizontal = 6.dp,
                            vertical = 2.dp
                        ),
                        color = appPinkContent,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // The title is capped at two lines with an ellipsis, which keeps every card's
                // height bounded no matter how long the title is.
                Text(
                    text = post.title,
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = appOnSurface,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 18.sp
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                Spacer(modifier = Modifier.height(4.dp))

                // SpaceBetween pins the metadata text to the start and the icon to the end of the
                // row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // readTimeMinutes is inserted as is with a fixed suffix, so a value of 5
                    // renders as "⏱️ 5" followed by that suffix, with no plural handling.
                    Text(
                        text = "✍️ ${post.authorName} • ⏱️ ${post.readTimeMinutes} د قراءة",
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = appSubtitle,
                            fontSize = 10.sp
                        )
                    )

                    // The icon has no click handler of its own, so tapping it triggers the card's
                    // click like any other spot on the card.
                    Icon(
                        imageVector = Icons.Default.OpenInNew,
                        contentDescription = "اقرئي على الموقع",
                        modifier = Modifier.size(16.dp),
                        tint = appBrandPurpleIcon
                    )
                }
            }
        }
    }
}
