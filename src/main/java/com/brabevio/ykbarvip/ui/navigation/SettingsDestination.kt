/*
 * Hosts the settings screen, whose only exit is a back callback built from the shared controller;
 * the scope and back stack entry are unused.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.settings.SettingsScreen

class SettingsDestination(
    val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
  ) {
    // Remembered per controller so recomposition passes the same lambda; the popBackStack result
    // is dropped to match () -> Unit.
    val onNavigateBack = remember(navController) {
      { navController.popBackStack(); Unit }
    }
    SettingsScreen(onNavigateBack = onNavigateBack)
  }
}
