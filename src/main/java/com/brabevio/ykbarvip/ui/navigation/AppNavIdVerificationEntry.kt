package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.auth.IdVerificationScreen

class AppNavIdVerificationEntry(val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
      // After verification, go home and drop the verification screen from the back stack
      val onVerificationSuccess: () -> Unit = {
        navController.navigate(Screen.Home.route) {
          // The popUpTo route must match this destination's registered route; otherwise nothing is
          // popped and Back from home returns to verification.
          popUpTo(Screen.IdVerification.route) {
            inclusive = true
          }
        }
      }
      IdVerificationScreen(onVerificationSuccess)
    }
}
