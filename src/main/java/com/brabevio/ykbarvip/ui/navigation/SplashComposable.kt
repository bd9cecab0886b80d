package com.brabevio.ykbarvip.ui.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.data.local.SessionManager
import com.brabevio.ykbarvip.ui.screens.splash.SplashScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Splash destination content; captures the state the destination needs. */
class SplashComposable(
    val scope: CoroutineScope,
    val context: Context,
    val navController: NavHostController
)

/**
 * Lets an instance be called like a composable. The route is chosen only once SplashScreen reports
 * its timeout, not on first composition.
 */
@Composable
operator fun SplashComposable.invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
    SplashScreen(
        onSplashFinished = {
            scope.launch {
                val token = SessionManager.getTokenBlocking(context)
                // A null, empty or whitespace-only token counts as signed out.
                val hasSession = !token.isNullOrBlank()

                // Signed-in users go straight home, everyone else to onboarding; splash is dropped from the back stack.
                val root = if (hasSession) Screen.Home.route else Screen.Onboarding.route
                navController.navigate(root) {
                    popUpTo(Screen.Splash.route) { inclusive = true }
                }
            }
        }
    )
}
