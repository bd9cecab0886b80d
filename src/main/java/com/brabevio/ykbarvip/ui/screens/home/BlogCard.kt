/*
 * Renders one fixed-width blog preview from a BlogPost's fields only. A tap is reported through
 * onClick with no argument, so the caller decides which post it opens. The cover image sits
 * directly in the Card, and the category chip, title and read time stack below it in a padded
 * Column.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.BlogPost
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appPinkContainer
import com.brabevio.ykbarvip.ui.theme.appPinkContent
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/** A blog preview card in the home row: cover, category, title and read time. */
@Composable
internal fun BlogCard(blog: BlogPost, onClick: () -> Unit) {
    // The fixed 220dp width suits a horizontal row. Because clickable follows width, the tap area
    // is exactly the card.
    Card(
        modifier = Modifier.width(220.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = appSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The height is fixed at 110dp and Crop fills it, trimming whatever part of the cover
        // doesn't fit that shape.
        YkbarAsyncImage(
            model = blog.coverImageUrl,
            contentDescription = blog.title,
            modifier = Modifier.fillMaxWidth().height(110.dp),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.padding(10.dp)) {
            // The Surface wraps its content, so the chip is only as wide as the category name plus
            // 6dp on each side.
            Surface(shape = RoundedCornerShape(6.dp), color = appPinkContainer) {
                Text(
                    text = blog.categoryName,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color = appPinkContent,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // With an 18sp line height and two lines at most, the title block stays at or under
            // about 36sp tall. Longer titles end in an ellipsis.
            Text(
                text = blog.title,
                style = MaterialTheme.typography.titleSmall.copy(color = appOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 18.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(4.dp))
            // readTimeMinutes is printed as given. A value of 5 shows "⏱️ 5 د قراءة", and 0 shows
            // a zero.
            Text(
                text = "⏱️ ${blog.readTimeMinutes} د قراءة",
                color = appSubtitle,
                fontSize = 10.sp
            )
        }
    }
}
