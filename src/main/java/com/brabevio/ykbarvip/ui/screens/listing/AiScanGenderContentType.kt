package com.brabevio.ykbarvip.ui.screens.listing

/**
 * Every chip reports the same content type, so any chip's composition can be reused for another.
 */
internal val conditionContentyType = { _: Pair<String, String> -> "condition" }
