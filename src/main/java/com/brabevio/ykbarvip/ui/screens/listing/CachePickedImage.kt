/*
 * Wraps the suspending Uri.toCacheFile extension as a plain function.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Returns its nullable File unchanged.
 */
suspend fun cachePickedImage(uri: Uri, context: Context): File? = uri.toCacheFile(
   context
)
