package com.brabevio.ykbarvip

import android.app.Application
import android.content.res.Configuration
import com.brabevio.ykbarvip.data.local.LocaleManager
import com.brabevio.ykbarvip.data.local.ThemeManager
import com.brabevio.ykbarvip.data.local.readLanguageFromDisk
import com.brabevio.ykbarvip.data.local.readThemeModeFromDisk
import com.brabevio.ykbarvip.data.local.toNightModeBit
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.notifications.NotificationHelper
import com.brabevio.ykbarvip.performance.StartupPhase
import com.brabevio.ykbarvip.performance.StartupTracing
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class YkbarApplication : Hilt_YkbarApplication() {
    
    /**
     * SupervisorJob keeps one failed backfill from cancelling the other; Default keeps the disk
     * reads off the main thread.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    
    companion object {
        // Volatile so restoreSession on any thread sees the instance set in onCreate.
        @Volatile
        private var instance: YkbarApplication? = null
        
        /**
         * Restore session. Does nothing until the application has been created.
         */
        suspend fun restoreSession() {
            // Read once so the null check and the call use the same value.
            val app = instance
            if (app != null) {
                YkbarRepository.restoreSession(app)
            }
        }
    }
    
    override fun onCreate() {
        StartupTracing.begin(StartupPhase.APPLICATION_ON_CREATE)
        super.onCreate()
        
        StartupTracing.begin(StartupPhase.NOTIFICATION_CHANNELS)
        NotificationHelper.createNotificationChannels(this)
        StartupTracing.end(StartupPhase.NOTIFICATION_CHANNELS)

        StartupTracing.begin(StartupPhase.THEME_READ)
        // Both run synchronously before the first Activity; the THEME_READ span also times the
        // language read.
        applyAppLanguage()
        applyThemeMode()
        StartupTracing.end(StartupPhase.THEME_READ)

        // Set only after language and theme are applied, so restoreSession does nothing until
        // then.
        instance = this
        StartupTracing.end(StartupPhase.APPLICATION_ON_CREATE)

        // Backfill the launch mirrors from disk off the main thread.
        appScope.launch {
            ThemeManager.backfillLaunchMirrorIfNeeded(this@YkbarApplication)
        }
        appScope.launch {
            LocaleManager.backfillLaunchMirrorIfNeeded(this@YkbarApplication)
        }
    }

    /**
     * Apply saved language to app context for consistent UI language across all screens.
     * Uses synchronous read so the language is set before the first Activity starts.
     */
    private fun applyAppLanguage() {
        val language = readLanguageFromDisk(this)
        LocaleManager.setCurrentLanguageIfMissing(language)
    }

    /**
     * Apply saved theme mode so first Activity uses correct night mode immediately.
     */
    private fun applyThemeMode() {
        val themeMode = readThemeModeFromDisk(this)
        val currentUiMode = resources.configuration.uiMode
        // Copy the live configuration so only uiMode changes before it is applied.
        val config = Configuration(resources.configuration)
        config.uiMode = (currentUiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
            themeMode.toNightModeBit(currentUiMode)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
