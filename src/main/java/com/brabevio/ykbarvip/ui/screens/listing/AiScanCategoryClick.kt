package com.brabevio.ykbarvip.ui.screens.listing

/**
 * Click handler that passes its fixed value to onCategorySelected when invoked.
 */
class AiScanCategoryClick(
    private val value: String,
    private val onCategorySelected: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onCategorySelected(value)
    }
}
