/*
 * Keeps the app language in three places: the platform per-app locale (API 33+), a private
 * SharedPreferences mirror holding a language tag, and an in-memory StateFlow. setLanguage writes
 * the platform locale first and updates the mirror and flow only after that succeeds. Reads prefer
 * the mirror and fall back to the platform locale.
 */
package com.brabevio.ykbarvip.data.local

import android.content.Context
import android.os.Build
import android.os.LocaleList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import android.app.LocaleManager as PlatformLocaleManager

/**
 * Reads/writes the persisted app language.
 *
 * Backed by Android's `LocaleManager` (API 33+); on lower API levels no per-app locale is applied.
 */
object LocaleManager {

    private const val PREFS_NAME = "ykbar_language"
    private const val KEY_LANGUAGE_TAG = "language_tag"

    /**
     * Starts as ARABIC, which setCurrentLanguageIfMissing treats as meaning no language has been
     * set yet.
     */
    private val _currentLanguage = MutableStateFlow(AppLanguage.ARABIC)
    val currentLanguage: StateFlow<AppLanguage> = _currentLanguage

    fun setCurrentLanguageIfMissing(language: AppLanguage) {
        // Replaces the value only while it still equals ARABIC, so once another language is held,
        // later calls change nothing.
        if (_currentLanguage.value == AppLanguage.ARABIC) {
            _currentLanguage.value = language
        }
    }

    /** True when platform per-app locales (API 33+) are available. */
    val appLocalesSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun readLanguageFromDisk(context: Context): AppLanguage {
        val mirrored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE_TAG, null)
        // A missing key and an empty string both fall through to the platform locale, which is
        // null below API 33 or when no per-app locale is set; fromTag receives that value as it
        // is.
        if (mirrored.isNullOrEmpty()) {
            return AppLanguage.fromTag(platformApplicationLanguage(context))
        }
        return AppLanguage.fromTag(mirrored)
    }

    /**
     * Mirrors the platform per-app locale into app prefs when no language tag is stored yet.
     */
    suspend fun backfillLaunchMirrorIfNeeded(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Any stored value, even an empty one, counts as present, so the backfill runs at most
        // once per prefs file.
        if (prefs.contains(KEY_LANGUAGE_TAG)) return
        val tag = platformApplicationLanguage(context) ?: AppLanguage.ARABIC.tag
        // Passing the tag through fromTag stores the tag of the matched AppLanguage rather than
        // the raw platform string.
        val normalized = AppLanguage.fromTag(tag)
        prefs.edit().putString(KEY_LANGUAGE_TAG, normalized.tag).apply()
    }

    suspend fun setLanguage(context: Context, language: AppLanguage): Boolean {
        if (!appLocalesSupported) return false

        // getSystemService may return null, and then nothing is applied and the method returns
        // false.
        val applied = context.getSystemService(PlatformLocaleManager::class.java)?.let { manager ->
            manager.applicationLocales = LocaleList.forLanguageTags(language.tag)
            true
        } ?: false
        if (!applied) return false
        // Checks that the platform now reports a locale, so the mirror and flow change only after
        // a successful apply.
        if (platformApplicationLanguage(context) == null) return false

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANGUAGE_TAG, language.tag)
            .apply()
        _currentLanguage.value = language
        return true
    }

    fun platformApplicationLanguage(context: Context): String? {
        if (!appLocalesSupported) return null
        // Returns only the language part of the first locale, so a list of [fr-CA] yields "fr" and
        // an empty list yields null.
        return context.getSystemService(PlatformLocaleManager::class.java)
            ?.applicationLocales
            ?.takeIf { !it.isEmpty }
            ?.get(0)
            ?.language
    }
}

fun readLanguageFromDisk(context: Context): AppLanguage = LocaleManager.readLanguageFromDisk(context)
