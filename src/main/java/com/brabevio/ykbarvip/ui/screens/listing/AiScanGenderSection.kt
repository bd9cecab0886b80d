/*
 * Shows a heading and a horizontally scrolling row of gender chips built from value/label pairs.
 * aiScanGenderItems emits the chips as lazy-list items, and GenderSection calls it inside its
 * LazyRow. Both use the shared key and content-type lambdas. Tapping a chip reports its value, and
 * the highlight follows whatever selectedGender the caller passes back.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

/**
 * Adds one chip per pair to an existing lazy list, so any LazyRow or LazyColumn builder can call
 * it. A chip is selected when its value equals selectedGender, and none is selected when nothing
 * matches.
 */
internal fun LazyListScope.aiScanGenderItems(
    genders: List<Pair<String, String>>,
    selectedGender: String,
    onGenderSelected: (String) -> Unit,
) {
    items(items = genders,
        key = genderKey,
        contentType = genderContentType) { (value, label) ->
        val selected = selectedGender == value
        Surface(
            modifier = Modifier.clickable { onGenderSelected(value) },
            shape = RoundedCornerShape(50.dp),
            color = if (selected) appSelectedFill else appSurfaceVariant,
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                color = if (selected) Color.White else appOnSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item. The scope is
 * not used otherwise, and the elements are emitted without a Column of their own.
 */
@Composable
internal fun LazyItemScope.GenderSection(
    genders: List<Pair<String, String>>,
    selectedGender: String,
    onGenderSelected: (String) -> Unit,
) {
    Spacer(Modifier.height(14.dp))
    Text(
        text = "النوع المناسب:",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
    )

    Spacer(Modifier.height(6.dp))
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        aiScanGenderItems(genders, selectedGender, onGenderSelected)
    }
}
