/*
 * Supplies the composable body for the support route, showing SupportScreen with a back action
 * that pops the navigation back stack.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.chat.SupportScreen

internal fun SupportDestination(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SupportScreen({ navController.popBackStack() })
}
