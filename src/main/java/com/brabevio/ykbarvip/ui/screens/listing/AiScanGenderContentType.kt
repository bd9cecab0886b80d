/*
 * Gives every gender chip one shared lazy-list content type for reuse.
 */
package com.brabevio.ykbarvip.ui.screens.listing

internal val genderContentType = { _: Pair<String, String> -> "gender" }
