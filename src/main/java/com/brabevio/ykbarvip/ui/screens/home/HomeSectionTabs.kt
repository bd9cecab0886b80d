/*
 * Draws the home screen's heading and a horizontally scrolling row of section chips.
 * HomeSectionTabs lays out the Column and LazyRow, addSectionItems adds one lazy item per section,
 * and SectionChip compares its own section with the selected one to pick its colours. No state is
 * kept here. A tap only calls onSectionSelected, so the highlight moves only after the caller
 * passes a new selectedSection back in.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.MainAppSection
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * The section selection shared by all four chips in the row; a tap reports the chip's section.
 */
@Composable
internal fun HomeSectionTabs(
    selectedSection: MainAppSection,
    onSectionSelected: (MainAppSection) -> Unit,
) {
        // ── Sections chips ────────────────────────────────────────
        Column(modifier = Modifier.padding(top = 10.dp, bottom = 4.dp)) {
            // The heading's 18dp horizontal padding matches the LazyRow's content padding, so the
            // heading and the first chip start at the same edge.
            Text(
                "الأقسام الرئيسية 🌟",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold, fontSize = 16.sp),
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp)
            )
            // Using contentPadding instead of a padding modifier lets chips scroll under the edges
            // while the first and last chips rest 18dp inside them.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                // Each chip gets the same selection, so selecting one is seen by the others.
                addSectionItems(selectedSection, onSectionSelected)
            }
        }
}

/**
 * The row always holds exactly these four items, in this order.
 */
private fun LazyListScope.addSectionItems(
    selectedSection: MainAppSection,
    onSectionSelected: (MainAppSection) -> Unit,
) {
    // These items have no keys, so the lazy list identifies them by position, and the order of
    // these calls is the order on screen.
    item { SectionChip("الأطفال والرضع 👶", MainAppSection.KIDS_BABY, selectedSection, onSectionSelected) }
    item { SectionChip("المنزل والمطبخ 🏠", MainAppSection.HOME_KITCHEN, selectedSection, onSectionSelected) }
    item { SectionChip("الشباب والبنات 🎒", MainAppSection.TEENS_YOUTH, selectedSection, onSectionSelected) }
    item { SectionChip("الأمهات والنساء 👗", MainAppSection.WOMEN_ADULTS, selectedSection, onSectionSelected) }
}

/**
 * One pill-shaped, clickable chip. Tapping a chip that is already selected calls onSectionSelected
 * with the same section again.
 */
@Composable
private fun SectionChip(
    label: String,
    section: MainAppSection,
    selectedSection: MainAppSection,
    onSectionSelected: (MainAppSection) -> Unit,
) {
    // This is a plain enum equality check. A selectedSection that is none of the four listed
    // values highlights no chip.
    val isSelected = section == selectedSection
    // A 50dp corner radius is more than half the chip's height (13sp text plus 20dp of vertical
    // padding), so both ends are drawn fully round.
    Surface(
        modifier = Modifier.clickable { onSectionSelected(section) },
        shape = RoundedCornerShape(50.dp),
        color = if (isSelected) appSelectedFill else appSurface,
    ) {
        // Text colour and fill come from the same isSelected flag: white on appSelectedFill when
        // selected, appOnSurface on appSurface otherwise.
        Text(
            label,
            color = if (isSelected) Color.White else appOnSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)
        )
    }
}
