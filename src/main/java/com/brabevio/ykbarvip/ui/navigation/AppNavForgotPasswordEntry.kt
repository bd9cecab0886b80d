package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.auth.ForgotPasswordScreen

class AppNavForgotPasswordEntry(val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
      // popBackStack returns false and leaves the stack unchanged when this screen is the only
      // entry; that result is ignored here.
      val onNavigateBack: () -> Unit = {
        navController.popBackStack()
      }
      // After a successful reset, go to the auth screen and drop this screen and the old auth screen
      // from the back stack
      val onResetSuccess: () -> Unit = {
        navController.navigate(Screen.Auth.route) {
          // Each reset clears back to and including the Auth screen below ForgotPassword, so the
          // new Auth replaces it instead of stacking a copy.
          popUpTo(Screen.Auth.route) {
            inclusive = true
          }
        }
      }
      ForgotPasswordScreen(onNavigateBack, onResetSuccess)
    }
}
