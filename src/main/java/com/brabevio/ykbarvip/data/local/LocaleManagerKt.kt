package com.brabevio.ykbarvip.data.local

import android.content.Context

/**
 * Top-level form of LocaleManager.readLanguageFromDisk, with the same behaviour.
 */
fun readLanguageFromDisk(context: Context): AppLanguage = LocaleManager.readLanguageFromDisk(context)
