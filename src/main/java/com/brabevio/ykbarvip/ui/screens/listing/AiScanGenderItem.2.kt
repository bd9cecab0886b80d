package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Sits inside one item of an outer lazy list, so the chips scroll horizontally within that item.
 */
@Composable
private fun LazyItemScope.AiScanGenderItem(
    genders: List<Pair<String, String>>,
    genderDelegate: MutableState<String?>,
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
        // Keys come from each pair's first value and must be unique, because Compose rejects
        // duplicate keys in one lazy list. The shared content type lets chips reuse each other's
        // layouts.
        items(
            genders,
            key = { pair -> pair.first },
            contentType = { "gender" },
        ) { gender ->
            genderItem(gender, genderDelegate)
        }
    }
}
