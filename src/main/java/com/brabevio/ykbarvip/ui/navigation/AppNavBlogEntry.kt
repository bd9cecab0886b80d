/*
 * Renders the blog screen as a navigation destination and wires its single back callback to the
 * controller this instance holds.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.blog.BlogScreen

class AppNavBlogEntry(val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
      // Pops only the top entry, so Back returns to whatever screen opened the blog.
      val onNavigateBack: () -> Unit = {
        navController.popBackStack()
      }
      BlogScreen(onNavigateBack)
    }
}
