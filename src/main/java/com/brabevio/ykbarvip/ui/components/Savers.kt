package com.brabevio.ykbarvip.ui.components

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver

/**
 * Saves `Uri?` state as its string form.
 *
 * Use with `rememberSaveable(saver = UriStateSaver)`.
 */
val UriStateSaver = Saver<MutableState<Uri?>, String>(
    save = { holder -> holder.value?.toString() },
    restore = { savedString -> mutableStateOf<Uri?>(Uri.parse(savedString)) },
)

/**
 * The same save/restore in the form `rememberSaveable(stateSaver = uriStateSaver)` takes.
 */
@get:JvmName("getUriValueStateSaver")
val uriStateSaver = Saver<Uri?, String>(
    save = { uri -> with(UriStateSaver) { save(mutableStateOf(uri)) } },
    restore = { savedString -> UriStateSaver.restore(savedString)?.value },
)
