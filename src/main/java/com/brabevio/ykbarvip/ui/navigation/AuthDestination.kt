/*
 * Wires the auth screen into the navigation graph by handing AuthScreen three callbacks that drive
 * the shared controller; invoke ignores the animation scope and back stack entry it receives. Each
 * callback is remembered per controller, so recomposition reuses the same lambda and only a new
 * controller rebuilds it.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.auth.AuthScreen

class AuthDestination(
    val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
  ) {
    // After a successful login the auth screen is removed from the back stack
    val onAuthSuccess = remember(navController) {
      { navController.navigate(route = Screen.Home.route) {
          // Inclusive pops Auth itself along with anything above it before Home is pushed, so back
          // from Home cannot return to the login form.
          popUpTo(route = Screen.Auth.route) {
            inclusive = true
          }
        }
      Unit
    }
        }
    // Forgot password and ID verification are pushed on top of Auth without popping, so going back
    // from them returns to the auth screen.
    val onNavigateToForgotPassword = remember(navController) {
      { navController.navigate(route = Screen.ForgotPassword.route); Unit }
    }
    val onNavigateToIdVerification = remember(navController) {
      { navController.navigate(route = Screen.IdVerification.route); Unit }
    }
    AuthScreen(onAuthSuccess = onAuthSuccess,
        onNavigateToForgotPassword = onNavigateToForgotPassword,
        onNavigateToIdVerification = onNavigateToIdVerification)
  }
}
