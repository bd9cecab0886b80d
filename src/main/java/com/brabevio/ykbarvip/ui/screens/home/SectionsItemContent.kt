package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the section selection shared by all four chips in the row; null means no section is
 * selected.
 */
internal class SectionsItemContent(private val selectedSection: MutableState<String?>) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // ── Sections chips ────────────────────────────────────────
        Column(modifier = Modifier.padding(top = 10.dp, bottom = 4.dp)) {
            Text(
                "الأقسام الرئيسية 🌟",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold, fontSize = 16.sp),
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp)
            )
            LazyRow(
                contentPadding = PaddingValues(horizontal = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                // Each chip gets the same state, so selecting one is seen by the others.
                addSectionItems(selectedSection)
            }
        }
    }

    companion object {
        /**
         * The row always holds exactly these four items, in this order.
         */
        private fun LazyListScope.addSectionItems(selectedSection: MutableState<String?>) {
            item { sectionRowItem1(selectedSection) }
            item { sectionRowItem2(selectedSection) }
            item { sectionRowItem3(selectedSection) }
            item { sectionRowItem4(selectedSection) }
        }
    }
}
