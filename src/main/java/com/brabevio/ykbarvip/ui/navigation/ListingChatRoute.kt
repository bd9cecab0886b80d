/*
 * Turns a listing and seller into a chat room: ListingChatResolver gets both ids from the
 * back-stack arguments, then either opens that room's detail screen in place of this entry or pops
 * it.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ListingChatRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val listingId = backStackEntry.arguments?.getString("listingId") ?: ""
        val sellerId = backStackEntry.arguments?.getString("sellerId") ?: ""
        ListingChatResolver(
            listingId = listingId,
            sellerId = sellerId,
            onResolved = { roomId ->
                // Replace the resolver entry with the resolved chat room
                navController.navigate(Screen.ChatDetail.createRoute(roomId)) {
                    // Pops back to the entry whose route is built from these same ids, and
                    // inclusive removes that entry too, so Back from the chat does not return to
                    // the resolver.
                    popUpTo(Screen.ListingChat.createRoute(listingId, sellerId)) {
                        inclusive = true
                    }
                }
            },
            onFailed = { navController.popBackStack() }
        )
    }
}
