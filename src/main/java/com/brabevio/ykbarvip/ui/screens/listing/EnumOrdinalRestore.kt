/*
 * Rebuilds a ListingType state holder from a stored ordinal Int, the value that EnumOrdinalSave
 * writes.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.brabevio.ykbarvip.domain.model.ListingType

object EnumOrdinalRestore : (Int) -> MutableState<ListingType> {
    override fun invoke(savedOrdinal: Int): MutableState<ListingType> {
        val values = ListingType.values()
        // Indices outside 0 until values.size, e.g. -1, resolve to the first constant instead of
        // throwing.
        val resolved =
            if (savedOrdinal in values.indices) values[savedOrdinal] else values.first()
        return mutableStateOf(resolved)
    }
}
