package com.brabevio.ykbarvip.data.local

/**
 * App theme choice; the names are persisted via name/valueOf, so they must not change.
 */
enum class ThemeMode {
    AUTO,
    LIGHT,
    DARK
}
