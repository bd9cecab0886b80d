/*
 * Turns the assistant screen into a navigation destination: calling the route renders
 * AssistantScreen, and that screen's back action pops the current back-stack entry.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.assistant.AssistantScreen

class AssistantRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AssistantScreen(onBack = { navController.popBackStack() })
    }
}
