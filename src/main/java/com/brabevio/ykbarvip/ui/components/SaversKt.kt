@file:JvmName("SaversKt")

package com.brabevio.ykbarvip.ui.components

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver

/**
 * Saves `Uri?` state as its string form.
 *
 * Use with `rememberSaveable(stateSaver = UriStateSaver)`.
 */
val UriStateSaver = Saver<MutableState<Uri?>, String>(
    save = { holder -> holder.value?.toString() },
    restore = { savedString -> mutableStateOf<Uri?>(Uri.parse(savedString)) },
)
