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
        backStackEntry: NavBackStackEntry
    ) {
      // After verification, go home with a fresh back stack
      val onVerificationSuccess: () -> Unit = {
        navController.navigate(Screen.Home.route) {
          // Popping up to the graph itself, inclusive, clears Auth (or Home/Profile) below the
          // verification screen too, so Home is the only entry and Back never returns to them.
          popUpTo(navController.graph.id) {
            inclusive = true
          }
        }
      }
      IdVerificationScreen(onVerificationSuccess)
    }
}
