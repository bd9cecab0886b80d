/*
 * Hosts the children manager screen in the navigation graph, giving it only a back callback built
 * from the shared controller and ignoring the scope and entry arguments.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.profile.ChildrenManagerScreen

class ChildrenManagerDestination(
    val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
  ) {
    // Pops to whichever screen opened this one; the Boolean from popBackStack is dropped so the
    // lambda fits a () -> Unit parameter.
    val onNavigateBack = remember(navController) {
      { navController.popBackStack(); Unit }
    }
    ChildrenManagerScreen(onNavigateBack = onNavigateBack)
  }
}
