/*
 * Shows onboarding and, once the screen invokes its trailing completion callback, moves to the
 * Auth destination.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.onboarding.OnboardingScreen

class OnboardingRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        OnboardingScreen {
            navController.navigate(Screen.Auth.route) {
                // Removing Onboarding inclusively clears it from the back stack, so Back from Auth
                // cannot return to it.
                popUpTo(Screen.Onboarding.route) { inclusive = true }
            }
        }
    }
}
