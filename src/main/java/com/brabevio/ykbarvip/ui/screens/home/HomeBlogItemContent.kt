/*
 * Renders the home screen's blog section as a lazy-list item: a header row with a title and a
 * tagline, cards for at most the first two posts, and a rounded button that calls
 * onNavigateToBlog. The posts come from a State, and reading its value here means a new list
 * recomposes the section. The caller owns navigation; this code only invokes the callback when the
 * button is tapped. The button's label is a private composable passed in as the Surface content.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.domain.model.BlogPost
import com.brabevio.ykbarvip.ui.components.BlogArticleCard
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appBrandWash

@Composable
internal fun LazyItemScope.HomeBlogItemContent(
    onNavigateToBlog: () -> Unit,
    blogPosts: State<List<BlogPost>>,
) {
    Column(
        Modifier.fillMaxWidth().padding(top = 22.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween pins the title to the start edge and the tagline to the end edge, whatever
        // their widths.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = "مجلة ومدونة يكبر VIP \uD83D\uDCD6", style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
            Text(text = "نصائح وخبرات موثقة \uD83C\uDF38", style = MaterialTheme.typography.bodySmall.copy(color = appBrandPinkText, fontSize = 11.sp, fontWeight = FontWeight.Bold))
        }
        Spacer(Modifier.height(10.dp))
        // Preview of the first two posts only.
        for (post in blogPosts.value.take(2)) {
            // With fewer than two posts, only those are shown. An empty list shows no cards, but
            // the header and button still render.
            BlogArticleCard(post, modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp))
        }
        // Padding comes before clickable in the chain, so the 18dp and 10dp margins stay outside
        // the tap area.
        Surface(
            Modifier.padding(horizontal = 18.dp, vertical = 10.dp).fillMaxWidth().clickable { onNavigateToBlog() },
            shape = RoundedCornerShape(50.dp),
            color = appBrandWash,
            content = { HomeBlogButtonLabel() },
        )
    }
}

/** Label of the "all articles" button under the preview cards. */
@Composable
private fun HomeBlogButtonLabel() {
    // fillMaxWidth with centered alignment keeps the label centred across the whole button, and
    // the vertical padding sets the button's height.
    Text(
        text = "اقرئي كل المقالات والنصائح 📚",
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        style = MaterialTheme.typography.bodyMedium.copy(color = appBrandPurpleText, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
    )
}
