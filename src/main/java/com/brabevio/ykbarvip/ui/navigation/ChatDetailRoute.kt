/*
 * Renders the chat detail destination, passing the room id from the back-stack arguments and a
 * back callback that pops this entry.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.chat.ChatDetailScreen

class ChatDetailRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Missing arguments or a missing key give an empty id, not null.
        val roomId = backStackEntry.arguments?.getString("roomId") ?: ""
        ChatDetailScreen(roomId, { navController.popBackStack() })
    }
}
