package com.brabevio.ykbarvip.account

import android.app.LocaleManager as PlatformLocaleManager
import android.os.Build
import androidx.compose.material3.LocalContentColor
import androidx.compose.ui.graphics.Color
import com.brabevio.ykbarvip.data.local.AppLanguage
import com.brabevio.ykbarvip.data.local.LocaleManager
import com.brabevio.ykbarvip.data.local.ThemeManager
import com.brabevio.ykbarvip.data.local.ThemeMode
import com.brabevio.ykbarvip.data.local.readThemeModeFromDisk
import com.brabevio.ykbarvip.ui.theme.LocalAppDarkTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

class SettingsTest : AccountTest() {
    private fun openSettings() {
        openProfile()
        clickDesc("الإعدادات")
        waitForText("المظهر")
    }

    /** Waits until the running app is (or is not) dark where the Settings title is drawn. */
    private fun waitDark(dark: Boolean) {
        rule.waitUntil(10_000) { localAt("الإعدادات", LocalAppDarkTheme) == dark }
        assertEquals(dark, localAt("الإعدادات", LocalContentColor) == Color.White)
    }

    /** Language and theme live on in the process (a flow, a DataStore): back to the start for the next tests. */
    @After
    fun restoreSettings() = runBlocking {
        LocaleManager.setLanguage(app, AppLanguage.ARABIC)
        ThemeManager.setThemeMode(app, ThemeMode.AUTO)
    }

    @Test
    fun lightDarkAndAutoChangeTheColoursAtOnceAndAreKept() {
        openSettings()
        waitDark(false)
        clickText("داكن")
        waitDark(true)
        assertEquals(ThemeMode.DARK, readThemeModeFromDisk(app))
        rule.activityRule.scenario.recreate() // the next start opens dark
        waitDark(true)
        clickText("فاتح")
        waitDark(false)
        clickText("داكن")
        waitDark(true)
        clickText("تلقائي") // the phone is set to light
        waitDark(false)
        assertEquals(ThemeMode.AUTO, readThemeModeFromDisk(app))
    }

    /**
     * What the system does after a per-app locale change, which Robolectric only stores: it applies
     * the locale to the app's configuration and relaunches the activity.
     */
    private fun systemAppliesAppLocale(tag: String) {
        val platform = app.getSystemService(PlatformLocaleManager::class.java)!!
        rule.waitUntil(10_000) { platform.applicationLocales.toLanguageTags() == tag }
        RuntimeEnvironment.setQualifiers("+$tag")
        rule.activityRule.scenario.recreate()
    }

    @Test
    fun arabicAndEnglishChangeTheStringsAndAreKept() {
        openSettings()
        scrollTo("الإنجليزية")
        clickText("الإنجليزية")
        systemAppliesAppLocale("en")
        waitForText("Settings")
        waitForText("The chosen language is kept for next time")
        assertEquals(AppLanguage.ENGLISH, LocaleManager.readLanguageFromDisk(app))
        scrollTo("Arabic")
        clickText("Arabic")
        systemAppliesAppLocale("ar")
        waitForText("الإعدادات")
        waitForText("تُحفظ اللغة المختارة للمرة القادمة")
        assertEquals(AppLanguage.ARABIC, LocaleManager.readLanguageFromDisk(app))
    }

    @Test
    fun withoutPlatformAppLanguagesTheScreenSaysSo() {
        openSettings()
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            scrollTo("الإنجليزية")
            clickText("الإنجليزية")
            waitForText("تعذّر تغيير لغة التطبيق على هذا الجهاز")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
