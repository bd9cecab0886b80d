/*
 * Keys each gender chip by its value, which must be unique.
 */
package com.brabevio.ykbarvip.ui.screens.listing

internal val genderKey = { item: Pair<String, String> -> item.first }
