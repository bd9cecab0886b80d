package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Filter chips row for All/Used/New service types.
 *
 * @param selectedFilter Currently selected filter type [ALL, USED, NEW].
 */
@Composable
fun UnifiedFilterChips(selectedFilter: String, onFilterSelected: (String) -> Unit) {
    // Each chip reports its fixed key ("ALL", "USED" or "NEW") through onFilterSelected, never its label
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
            selected = selectedFilter == "ALL",
            onClick = { onFilterSelected("ALL") },
            label = { Text(text = "الكل") },
            modifier = Modifier.padding(end = 6.dp)
        )

        //Used Chip
        FilterChip(
            selected = selectedFilter == "USED",
            onClick = { onFilterSelected("USED") },
            label = { Text(text = "مستعمل") },
            modifier = Modifier.padding(end = 6.dp)
        )

        //New Chip
        FilterChip(
            selected = selectedFilter == "NEW",
            onClick = { onFilterSelected("NEW") },
            label = { Text(text = "جديد") }
        )
    }
}
