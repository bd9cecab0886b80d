/*
 * Shows escrow checkout using arguments read from the back stack entry, and sends a placed order
 * to its chat screen; the holder's NavHostController serves both callbacks.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brabevio.ykbarvip.ui.screens.checkout.EscrowCheckoutScreen

/** Escrow checkout destination content. */
class EscrowCheckoutComposable(
    val navController: NavHostController
)

@Composable
operator fun EscrowCheckoutComposable.invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    val listingId = backStackEntry.arguments?.getString("listingId") ?: ""
    /**
     * "none" is the same value ProductDetails sends when no variant is chosen.
     */
    val variantId = backStackEntry.arguments?.getString("variantId") ?: "none"
    /**
     * The fallback of 1 applies only when arguments is null, since Bundle.getInt returns 0 for an
     * absent key.
     */
    val quantity = backStackEntry.arguments?.getInt("quantity") ?: 1
    EscrowCheckoutScreen(
        listingId = listingId,
        variantId = variantId,
        quantity = quantity,
        onNavigateBack = { navController.popBackStack() },
        onOrderPlaced = { orderId ->
            navController.navigate(Screen.ChatDetail.createRoute(orderId)) {
                // Popping up to Home, not inclusive, keeps Home under the order chat, so going
                // back lands there.
                popUpTo(Screen.Home.route)
            }
        }
    )
}
