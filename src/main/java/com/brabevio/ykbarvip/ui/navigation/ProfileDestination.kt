package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.profile.ProfileScreen

class ProfileDestination(
    val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
  ) {
    // Keyed on navController, so the same lambda survives recomposition. popBackStack returns a
    // Boolean, and the trailing Unit makes the callback () -> Unit.
    val onNavigateBack = remember(navController) {
      { navController.popBackStack(); Unit }
    }
    val onNavigateToChildrenManager = remember(navController) {
      { navController.navigate(route = Screen.ChildrenManager.route); Unit }
    }
    val onNavigateToIdVerification = remember(navController) {
      { navController.navigate(route = Screen.IdVerification.route); Unit }
    }
    val onNavigateToSettings = remember(navController) {
      { navController.navigate(route = Screen.Settings.route); Unit }
    }
    // Logging out clears the whole back stack before showing the auth screen
    val onSignedOut = remember(navController) {
      { navController.navigate(route = Screen.Auth.route) {
          // Popping up to the graph itself, inclusive, empties the stack (Splash, the start
          // destination, is no longer on it), so pressing back on the auth screen leaves the graph
          // instead of reopening an earlier screen.
          popUpTo(navController.graph.id) {
            inclusive = true
          }
        }
      Unit
    }
        }
    ProfileScreen(onNavigateBack = onNavigateBack,
        onNavigateToChildrenManager = onNavigateToChildrenManager,
        onNavigateToIdVerification = onNavigateToIdVerification,
        onNavigateToSettings = onNavigateToSettings,
        onSignedOut = onSignedOut)
  }
}
