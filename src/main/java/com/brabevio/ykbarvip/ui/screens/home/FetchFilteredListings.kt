package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.runtime.MutableState
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.MainAppSection

/**
 * Suspend function to fetch listings from the repository based on current filter and search state.
 *
 * @param repository YkbarRepository instance used to fetch listings.
 * @param selectedSection Current selected section; only KIDS_BABY and WOMEN_ADULTS map to a section filter.
 * @param searchQuery Current search query text; a blank query is sent as no query.
 */
suspend fun fetchFilteredListings(
    repository: YkbarRepository,
    selectedSection: MutableState<MainAppSection>,
    searchQuery: MutableState<String>
) {
    // Every section other than KIDS_BABY and WOMEN_ADULTS maps to null, so the fetch runs with no
    // section filter.
    val section = when (selectedSection.value) {
        MainAppSection.KIDS_BABY -> "CHILD"
        MainAppSection.WOMEN_ADULTS -> "MOTHER"
        else -> null
    }
    // Whitespace-only text also counts as blank and is sent as null.
    val query = searchQuery.value.ifBlank { null }
    repository.fetchListings(query = query, category = section)
}
