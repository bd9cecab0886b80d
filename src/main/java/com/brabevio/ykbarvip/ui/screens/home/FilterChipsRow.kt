package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Filter chips row for All/Used/New service types.
 *
 * @param filterType Currently selected filter type [ALL, USED, NEW].
 */
@Composable
fun LazyItemScope.FilterChipsRow(filterType: MutableState<String>) {
    // Each chip writes its fixed key ("ALL", "USED" or "NEW") into filterType, never its label
    // text. Clicking the selected chip writes the same key again, so a chip stays selected.
    // Matching is exact and case-sensitive, so any other stored value leaves no chip selected.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        //All Chip
        FilterChip(
            selected = filterType.value == "ALL",
            onClick = { filterType.value = "ALL" },
            label = { Text(text = "All Services") },
            modifier = Modifier.padding(end = 6.dp)
        )

        //Used Chip
        FilterChip(
            selected = filterType.value == "USED",
            onClick = { filterType.value = "USED" },
            label = { Text(text = "Kids & Baby") },
            modifier = Modifier.padding(end = 6.dp)
        )

        //New Chip
        FilterChip(
            selected = filterType.value == "NEW",
            onClick = { filterType.value = "NEW" },
            label = { Text(text = "Women and Adults") }
        )
    }
}
