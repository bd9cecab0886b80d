package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaverScope

/**
 * Saves `MutableState<Enum<*>>` by storing only its `ordinal` (Int).
 */
object EnumOrdinalSave : (SaverScope, MutableState<Enum<*>>) -> Int {
    /**
     * The ordinal follows declaration order, so reordering enum constants changes which value a
     * saved Int restores to.
     */
    override fun invoke(scope: SaverScope, holder: MutableState<Enum<*>>): Int =
        holder.value.ordinal
}
