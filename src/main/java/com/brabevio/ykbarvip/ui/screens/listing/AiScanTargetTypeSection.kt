/*
 * Renders a two-card chooser, inside a lazy list item, for whether listed items target children or
 * mothers. Tapping a card first reports the target type through onTargetTypeSelected, then reports
 * the first entry of the matching category list through onCategorySelected, so the caller's
 * category resets along with the type. The targetType argument is compared against the literals
 * CHILD and MOTHER to decide which card gets the selected fill. Any other value leaves both cards
 * unselected.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

/**
 * Each category list must hold at least one pair by the time its card is tapped, because first()
 * throws on an empty list. Only the first string of that pair is passed on.
 */
@Composable
 fun LazyItemScope.TargetTypeSection(
    targetType: String,
    childCategories:List<Pair<String,String>>,
    motherCategories: List<Pair<String,String>>,
    onTargetTypeSelected: (String) -> Unit,
    onCategorySelected: (String) -> Unit
) {


    Spacer(modifier = Modifier.height(18.dp))
    Text(
        text = "القسم الذي تنتمي إليه المعروضات:",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    )
    Spacer(modifier = Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Keyed on both callbacks and the child list, so the lambda is rebuilt whenever any of
        // them changes and never reads a stale list. The type is reported before the category.
        val selectChild = remember(onTargetTypeSelected, onCategorySelected, childCategories) { {
            onTargetTypeSelected("CHILD")
            onCategorySelected(childCategories.first().first)}}
        // Both cards take weight 1f, so they split the row's width evenly after the 8 dp gap.
        Surface(
            modifier = Modifier
                .weight(1f)
                .clickable { selectChild() },
            shape = RoundedCornerShape(16.dp),
            color = if (targetType == "CHILD")
                appSelectedFill else appSurfaceVariant
        ) {
            // White text is used only on the selected fill, and appOnSurface otherwise.
            Text(
                text = "أطفال ومواليد \uD83E\uDDF8",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
                color = if (targetType == "CHILD")
                    Color.White else appOnSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        // Mirrors selectChild for MOTHER, keyed on the mother list instead.
        val selectMother = remember(onTargetTypeSelected, onCategorySelected, motherCategories) { {
            onTargetTypeSelected("MOTHER")
            onCategorySelected(motherCategories.first().first)
        }}
        Surface(
            modifier = Modifier
                .weight(1f)
                .clickable { selectMother() },
            shape = RoundedCornerShape(16.dp),
            color = if (targetType == "MOTHER")
                appSelectedFill else appSurfaceVariant
        ) {
            Text(
                text = "أمهات ونساء \uD83E\uDD31",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
                color = if (targetType == "MOTHER")
                    Color.White else appOnSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }

}
