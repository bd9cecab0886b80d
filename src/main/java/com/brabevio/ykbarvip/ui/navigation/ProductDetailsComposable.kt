/*
 * Shows a listing's details from the listingId argument and maps the screen's callbacks to routes:
 * back pops, checkout builds an escrow route, and chat opens either the chat tab or a per-listing
 * chat.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.product.ProductDetailsScreen

/** Product details destination content. */
class ProductDetailsComposable(
    val navController: NavHostController
)

@Composable
operator fun ProductDetailsComposable.invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    /**
     * An absent argument yields an empty listing id rather than null.
     */
    val listingId = backStackEntry.arguments?.getString("listingId") ?: ""
    /**
     * A null variant is sent as "none", which EscrowCheckout also uses as its default.
     */
    ProductDetailsScreen(
        listingId = listingId,
        onNavigateBack = {
            navController.popBackStack()
        },
        onProceedToCheckout = { listing, variant, qty ->
            navController.navigate(Screen.EscrowCheckout.createRoute(listing.id, variant?.id ?: "none", qty))
        },
        onOpenChat = { 
            navController.navigateToTab(Screen.ChatList.route)
        },
        // The screen passes (sellerId, listingId); the route is listingId-first.
        onOpenListingChat = { sellerId, lId ->
            navController.navigate(Screen.ListingChat.createRoute(lId, sellerId))
        }
    )
}
