/*
 * Hosts the savings screen as a navigation destination with two exits: its back action pops this
 * entry, and its explore-deals action passes the Home route to navigateToTab rather than calling
 * navigate directly.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.savings.MomSavingsScreen

class MomSavingsRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        MomSavingsScreen(
            onNavigateBack = { navController.popBackStack() },
            onExploreDeals = {
                navController.navigateToTab(Screen.Home.route)
            }
        )
    }
}
