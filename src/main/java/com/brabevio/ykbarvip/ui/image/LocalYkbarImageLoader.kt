/*
 * Provides a Coil ImageLoader to composables through a composition local, with a helper that
 * builds one loader per Context and keeps it across recompositions.
 */
package com.brabevio.ykbarvip.ui.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader

/**
 * Reading it with no provider above throws.
 */
val LocalYkbarImageLoader = compositionLocalOf<ImageLoader> {
    error("LocalYkbarImageLoader not provided")
}

/** Создаёт и запоминает [ImageLoader] для текущего контекста. */
@Composable
fun rememberYkbarImageLoader(): ImageLoader {
    val context = LocalContext.current
    return remember(context) { YkbarImageLoader.build(context) }
}
