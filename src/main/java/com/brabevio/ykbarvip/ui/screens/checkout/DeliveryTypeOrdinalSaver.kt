package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import com.brabevio.ykbarvip.domain.model.DeliveryType

/**
 * Persists a [DeliveryType] state as its integer ordinal. An ordinal outside
 * the enum's range restores to the first [DeliveryType].
 */
internal val DeliveryTypeOrdinalSaver: Saver<MutableState<DeliveryType>, Int> =
    Saver(
        save = { holder -> holder.value.ordinal },
        restore = { savedOrdinal ->
            val all = DeliveryType.values()
            val value = if (savedOrdinal in all.indices) all[savedOrdinal] else all.first()
            mutableStateOf(value)
        },
    )
