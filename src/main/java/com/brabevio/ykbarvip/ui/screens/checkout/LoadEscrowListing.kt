/*
 * Loads one listing by id into Compose state, clearing the loading state either way and setting
 * the error to the failure's message or a fallback text.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.runtime.MutableState
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.Listing

private suspend fun <T> loadEscrowListing(
    repository: YkbarRepository,
    listingId: String,
    listingState: MutableState<Listing?>,
    loadState: MutableState<T?>,
    loadError: MutableState<String?>,
) {
    // On failure listingState is left untouched, so an earlier loaded listing stays in place.
    repository.fetchListingById(listingId).fold(
        onSuccess = { loaded ->
            listingState.value = loaded
            loadState.value = null
            loadError.value = null
        },
        onFailure = { failure ->
            loadState.value = null
            loadError.value = failure.message ?: "تعذّر تحميل المنتج"
        },
    )
}
