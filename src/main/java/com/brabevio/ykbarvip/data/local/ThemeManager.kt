package com.brabevio.ykbarvip.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Persists the app theme in DataStore, with a synchronous mirror in a private prefs file that can be
 * read before DataStore has loaded.
 */
object ThemeManager {

    /**
     * Its name must stay equal to the mirror key in ThemePreferences.kt, since the mirror is written
     * under KEY_THEME_MODE.name.
     */
    private val KEY_THEME_MODE: Preferences.Key<String> = stringPreferencesKey("theme_mode")

    /**
     * Missing or unknown stored names map to AUTO.
     */
    fun themeModeFlow(context: Context): Flow<ThemeMode> =
        context.themeDataStore.data.map { prefs ->
            prefs[KEY_THEME_MODE]
                ?.let { raw -> runCatching { ThemeMode.valueOf(raw) }.getOrNull() ?: ThemeMode.AUTO }
                ?: ThemeMode.AUTO
        }

    /**
     * Copies the DataStore theme into [themePreferences] once, when the mirror hasn't been backfilled
     * yet. Returns the copied mode, or null when the backfill was already done.
     */
    internal suspend fun backfillLaunchMirrorIfNeeded(context: Context): ThemeMode? {
        val mirror = themePreferences(context)
        // The flag, not the theme key, gates the backfill, so it runs at most once per mirror
        // file.
        if (mirror.getBoolean(KEY_MIRROR_BACKFILLED, false)) return null
        // Suspends until DataStore has loaded.
        val mode = themeModeFlow(context).first()
        mirror.edit().putBoolean(KEY_MIRROR_BACKFILLED, true).apply()
        mirror.edit().putString(KEY_THEME_MODE.name, mode.name).apply()
        return mode
    }

    suspend fun setThemeMode(context: Context, mode: ThemeMode) {
        // DataStore is written first, so a failing edit leaves the mirror unchanged.
        context.themeDataStore.edit { it[KEY_THEME_MODE] = mode.name }
        themePreferences(context).edit().putString(KEY_THEME_MODE.name, mode.name).apply()
    }
}
