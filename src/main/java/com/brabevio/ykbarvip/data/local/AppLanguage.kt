package com.brabevio.ykbarvip.data.local

/**
 * App languages; [tag] is the BCP-47 language subtag stored in prefs and compared with
 * Locale.language.
 */
enum class AppLanguage(val tag: String) {
    ARABIC("ar"),
    ENGLISH("en");

    companion object {
        /** Unknown or null tags give ARABIC. */
        fun fromTag(tag: String?): AppLanguage =
            entries.firstOrNull { it.tag.equals(tag, ignoreCase = true) } ?: ARABIC
    }
}
