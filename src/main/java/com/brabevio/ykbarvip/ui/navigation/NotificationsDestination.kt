/*
 * Hosts the notifications screen, giving it a back callback and a chat callback built from the
 * shared controller; both are remembered per controller across recompositions.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.notifications.NotificationsScreen

class NotificationsDestination(
    val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
  ) {
    val onNavigateBack = remember(navController) {
      { navController.popBackStack(); Unit }
    }
    // Opening chat goes through navigateToTab with the chat list route rather than a plain
    // navigate call like the other destinations use.
    val onOpenChat = remember(navController) {
      { navController.navigateToTab(Screen.ChatList.route); Unit }
    }
    NotificationsScreen(onNavigateBack = onNavigateBack,
        onOpenChat = onOpenChat)
  }
}
