package com.brabevio.ykbarvip.ui.image

import android.content.Context
import coil.ImageLoader

/** Builds the one Coil [ImageLoader] that [LocalYkbarImageLoader] provides to the app. */
object YkbarImageLoader {
    fun build(context: Context): ImageLoader = ImageLoader.Builder(context).build()
}
