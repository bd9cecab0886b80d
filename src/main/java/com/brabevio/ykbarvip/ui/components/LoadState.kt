package com.brabevio.ykbarvip.ui.components

/**
 * Shared three-state value for a screen's data: Loading → Content → Error.
 */
sealed interface LoadState {
    object Loading : LoadState

    /**
     * data is Any?, so readers cast it; null is still valid Content.
     */
    data class Content(val data: Any?) : LoadState

    /**
     * A failed load with its message and any cached items
     * (empty when none were given).
     */
    data class Error(
        val message: String,
        val cached: List<Any?> = emptyList(),
    ) : LoadState
}
