/*
 * Holds the theme storage shared with ThemeManager: the DataStore delegate, a private
 * SharedPreferences mirror read synchronously at launch, and the mapping from ThemeMode to
 * Configuration night-mode bits. Missing, blank or unknown mirror values read as AUTO.
 */
package com.brabevio.ykbarvip.data.local

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.themeDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "ykbar_appearance",
)

private const val PREFS_NAME = "ykbar_appearance_launch"

/**
 * Must equal the name of ThemeManager's DataStore key, because ThemeManager writes the mirror
 * under that key's name and this file reads it back.
 */
private const val KEY_THEME_MODE = "theme_mode"

/**
 * ThemeManager sets this flag during its one-time copy from DataStore into the mirror.
 */
internal const val KEY_MIRROR_BACKFILLED = "mirror_backfilled"

/** Synchronous read of the mirrored theme mode, usable before DataStore has loaded. */
fun readThemeModeFromDisk(context: Context): ThemeMode {
    val stored = themePreferences(context).getString(KEY_THEME_MODE, null)
    if (stored.isNullOrBlank()) return ThemeMode.AUTO
    // A stored name that matches no enum constant makes valueOf throw, and the exception is mapped
    // to AUTO.
    return runCatching { ThemeMode.valueOf(stored) }.getOrDefault(ThemeMode.AUTO)
}

fun themePreferences(context: Context): SharedPreferences =
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

/** Night-mode bits for this theme; [ThemeMode.AUTO] keeps the night bits of [currentUiMode]. */
fun ThemeMode.toNightModeBit(currentUiMode: Int): Int {
    // Masking keeps only the night bits. For example, AUTO with a night-yes uiMode returns
    // UI_MODE_NIGHT_YES, while LIGHT returns UI_MODE_NIGHT_NO whatever the input.
    val currentNight = currentUiMode and Configuration.UI_MODE_NIGHT_MASK
    return when (this) {
        ThemeMode.AUTO -> currentNight
        ThemeMode.LIGHT -> Configuration.UI_MODE_NIGHT_NO
        ThemeMode.DARK -> Configuration.UI_MODE_NIGHT_YES
    }
}
