package com.brabevio.ykbarvip

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import com.brabevio.ykbarvip.performance.StartupPhase
import com.brabevio.ykbarvip.performance.StartupTracing
import com.brabevio.ykbarvip.ui.image.LocalYkbarImageLoader
import com.brabevio.ykbarvip.ui.image.rememberYkbarImageLoader
import com.brabevio.ykbarvip.ui.navigation.AppNavGraph
import com.brabevio.ykbarvip.ui.theme.YkbarTheme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        StartupTracing.begin(StartupPhase.FIRST_FRAME)
        super.onCreate(savedInstanceState)
        // Fills repo.currentUser from the saved session while the splash is showing.
        lifecycleScope.launch { YkbarApplication.restoreSession() }
        setContent {
            YkbarTheme {
                CompositionLocalProvider(LocalYkbarImageLoader provides rememberYkbarImageLoader()) {
                    AppNavGraph()
                }
            }
        }
        // A post from onCreate runs right after the first traversal, i.e. once the first frame is
        // drawn; the startup report is then logged (once per process).
        window.decorView.post {
            StartupTracing.end(StartupPhase.FIRST_FRAME)
            StartupTracing.dumpIfComplete()
        }
    }
}
