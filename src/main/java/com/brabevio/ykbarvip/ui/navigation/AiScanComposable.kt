/*
 * Renders the AI scan destination: the class only holds the NavHostController, and its invoke
 * extension turns the screen's callbacks into navigation calls.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.listing.AiScanScreen

/** AI scan destination content. */
class AiScanComposable(
    val navController: NavHostController
)

@Composable
operator fun AiScanComposable.invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
    /**
     * A created listing goes to the Home route via navigateToTab instead of back to the scan.
     */
    AiScanScreen(
        onNavigateBack = { navController.popBackStack() },
        onListingCreated = { navController.navigateToTab(Screen.Home.route) }
    )
}
