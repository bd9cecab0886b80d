package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.runtime.MutableState

/**
 * Click handler that writes its fixed value into category when invoked.
 */
class AiScanCategoryClick(
    private val value: String,
    private val category: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        category.value = value
    }
}
