/*
 * Maps each action of the home screen to a call on the shared navigation controller. Product,
 * scan, blog, notification and assistant actions push a new destination with navigate. Savings,
 * chat, profile and the generic route callback go through navigateToTab instead. The screen also
 * gets a lambda that reports its own route from the back-stack entry.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.home.HomeScreen

class AppNavHomeEntry(val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        homeBackStackEntry: NavBackStackEntry
    ) {
      // createRoute puts the listing id into the product-details route string before navigating.
      val onProductClick: (String) -> Unit = { listingId ->
        navController.navigate(Screen.ProductDetails.createRoute(listingId))
      }
      val onAiScanClick: () -> Unit = {
        navController.navigate(Screen.AiScan.route)
      }
      val onBlogClick: () -> Unit = {
        navController.navigate(Screen.Blog.route)
      }
      val onMomSavingsClick: () -> Unit = {
        navController.navigateToTab(Screen.MomSavings.route)
      }
      val onChatClick: () -> Unit = {
        navController.navigateToTab(Screen.ChatList.route)
      }
      val onProfileClick: () -> Unit = {
        navController.navigateToTab(Screen.Profile.route)
      }
      val onNotificationsClick: () -> Unit = {
        navController.navigate(Screen.Notifications.route)
      }
      val onAssistantClick: () -> Unit = {
        navController.navigate(Screen.Assistant.route)
      }
      // Falls back to the home route when the entry's destination has no route string, so callers
      // always get a non-null value.
      val currentRoute: () -> String = {
        homeBackStackEntry.destination.route ?: Screen.Home.route
      }
      val onNavigate: (String) -> Unit = { route ->
        navController.navigateToTab(route)
      }
      HomeScreen(onProductClick, onAiScanClick, onBlogClick, onMomSavingsClick, onChatClick, onProfileClick, onNotificationsClick, onAssistantClick, currentRoute, onNavigate)
    }
}
