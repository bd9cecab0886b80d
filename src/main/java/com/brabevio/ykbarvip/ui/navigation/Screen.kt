/*
 * Defines each navigation destination as a singleton holding its route pattern. Destinations that
 * take arguments name them in braces and offer createRoute to build the concrete path. The graph
 * registers the pattern while navigate receives the createRoute output, so both must keep the same
 * segment order.
 */
package com.brabevio.ykbarvip.ui.navigation

sealed class Screen(val route: String) {
    object Splash : Screen("splash")
    object Onboarding : Screen("onboarding")
    object Auth : Screen("auth")
    object Home : Screen("home")
    object MomSavings : Screen("mom_savings")
    object AiScan : Screen("ai_scan")
    object ChatList : Screen("chat_list")
    object Profile : Screen("profile")
    object Settings : Screen("settings")
    object ForgotPassword : Screen("forgot_password")
    object Blog : Screen("blog")
    object Assistant : Screen("assistant")
    object Notifications : Screen("notifications")
    object Support : Screen("support")
    object ProductDetails : Screen("product_details/{listingId}") {
        fun createRoute(listingId: String) = "product_details/$listingId"
    }
    object ChildrenManager : Screen("children_manager")
    /**
     * quantity is written as a decimal Int, so createRoute("L1", "V2", 3) yields
     * escrow_checkout/L1/V2/3.
     */
    object EscrowCheckout : Screen("escrow_checkout/{listingId}/{variantId}/{quantity}") {
        fun createRoute(listingId: String, variantId: String, quantity: Int) =
            "escrow_checkout/$listingId/$variantId/$quantity"
    }
    object IdVerification : Screen("id_verification")
    object ChatDetail : Screen("chat_detail/{roomId}") {
        fun createRoute(roomId: String) = "chat_detail/$roomId"
    }
    /**
     * The listing id comes before the seller id in both the pattern and the built route.
     */
    object ListingChat : Screen("listing_chat/{listingId}/{sellerId}") {
        fun createRoute(listingId: String, sellerId: String) =
            "listing_chat/$listingId/$sellerId"
    }

    private val bottomTabs = listOf(Home, MomSavings, AiScan, ChatList, Profile)
}
