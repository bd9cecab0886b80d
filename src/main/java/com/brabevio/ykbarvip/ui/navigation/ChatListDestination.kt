/*
 * Builds the composable body for the chat list route. ChatListScreen receives two callbacks: the
 * first pops the back stack, and the second picks a destination from the clicked room and
 * navigates to its route string.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.domain.model.ChatRoom
import com.brabevio.ykbarvip.ui.screens.chat.ChatListScreen

// Admin rooms open the support screen, every other room opens its chat detail.
internal fun ChatListDestination(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ChatListScreen(
        { navController.popBackStack() },
        { room: ChatRoom ->
            if (room.isAdminRoom) {
                // Support takes no arguments, so its bare route is used.
                navController.navigate(Screen.Support.route)
            } else {
                // createRoute fills the room id into chat_detail/{roomId}, so a room with id r42
                // navigates to chat_detail/r42.
                navController.navigate(Screen.ChatDetail.createRoute(room.roomId))
            }
        }
    )
}
