/*
 * Wires the app's Compose navigation: AppNavGraph builds a NavHost that starts at the splash
 * route, registers one destination per Screen route, and gives every move a horizontal slide
 * combined with a fade. Each destination body comes from a factory that receives the
 * NavHostController, and the content lambda it returns is then run with the animated scope and the
 * back stack entry. ListingChatResolver turns a listing and seller pair into a chat room id
 * through YkbarRepository, showing a spinner until it reports back through its callbacks.
 * YkbarBottomBar only reports taps, and navigateToTab is the controller extension that performs a
 * tab move.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBrandProgress
import com.brabevio.ykbarvip.ui.theme.appErrorContent
import com.brabevio.ykbarvip.ui.theme.appSurface
import kotlinx.coroutines.launch

/**
 * Listing chat entry: resolves a listing and its seller to a chat room, offering a retry on failure.
 */
@Composable
fun ListingChatResolver(
    listingId: String,
    sellerId: String,
    onResolved: (String) -> Unit,
    onFailed: () -> Unit,
) {
    val context = LocalContext.current
    // remember keeps one repository reference for as long as this composable stays in composition,
    // so getInstance is not called again on every recomposition.
    val repository = remember { YkbarRepository.getInstance(context) }
    val scope = rememberCoroutineScope()
    // This is the only switch between the two views: null shows the spinner, and any string shows
    // the message with the Back and Retry buttons.
    var error by remember { mutableStateOf<String?>(null) }

    // The effect is keyed on both ids, so the lookup runs once on entry and restarts, cancelling
    // the earlier attempt, when either id changes. Clearing error first brings the spinner back
    // for the new ids.
    LaunchedEffect(listingId, sellerId) {
        error = null
        // On success the room id goes straight to onResolved. On failure, an exception with a null
        // message falls back to a fixed text, so the panel always has something to show.
        repository.openListingChatRoom(listingId, sellerId)
            .onSuccess { roomId -> onResolved(roomId) }
            .onFailure { error = it.message ?: "تعذّر فتح المحادثة" }
    }

    Box(modifier = Modifier.fillMaxSize().background(appBackground), contentAlignment = Alignment.Center) {
        if (error == null) {
            CircularProgressIndicator(color = appBrandProgress)
        } else {
            Column(
                modifier = Modifier.padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The !! is needed because error is a delegated property, which the compiler
                // cannot smart-cast. This branch runs only after the null check above has failed.
                Text(
                    text = error!!,
                    color = appErrorContent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(16.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Back hands control to the caller through onFailed without making another
                    // attempt.
                    OutlinedButton(onClick = onFailed) {
                        Text("رجوع")
                    }
                    // Retry clears error so the spinner shows while the request runs. It launches
                    // in the composition scope rather than the LaunchedEffect, so this attempt is
                    // cancelled when the resolver leaves composition, not when the ids change.
                    Button(
                        onClick = {
                            error = null
                            scope.launch {
                                repository.openListingChatRoom(listingId, sellerId)
                                    .onSuccess { roomId -> onResolved(roomId) }
                                    .onFailure { error = it.message ?: "تعذّر فتح المحادثة" }
                            }
                        },
                    ) {
                        Text("إعادة المحاولة")
                    }
                }
            }
        }
    }
}

@Composable
fun AppNavGraph(
    navController: NavHostController = rememberNavController(),
) {
    val context = LocalContext.current
    // context and scope are passed only to the splash destination.
    val scope = rememberCoroutineScope()
    
    // A forward move slides the new screen in from a negative full-width offset (for a 1080 px
    // wide screen it starts at x = -1080), while the old screen slides toward the positive side.
    // Back navigation mirrors both directions. All four transitions last 350 ms and run a 350 ms
    // fade alongside the slide.
    NavHost(
        navController = navController,
        startDestination = Screen.Splash.route,
        enterTransition = {
            slideInHorizontally(initialOffsetX = { -it }, animationSpec = tween(350, easing = FastOutSlowInEasing)) +
                    fadeIn(tween(350))
        },
        exitTransition = {
            slideOutHorizontally(targetOffsetX = { it }, animationSpec = tween(350, easing = FastOutSlowInEasing)) +
                    fadeOut(tween(350))
        },
        popEnterTransition = {
            slideInHorizontally(initialOffsetX = { it }, animationSpec = tween(350, easing = FastOutSlowInEasing)) +
                    fadeIn(tween(350))
        },
        popExitTransition = {
            slideOutHorizontally(targetOffsetX = { -it }, animationSpec = tween(350, easing = FastOutSlowInEasing)) +
                    fadeOut(tween(350))
        }
    ) {
        // Authentication
        composable(route = Screen.Splash.route) { SplashComposable(scope, context, navController)(this, it) }
        // Each factory is called with the controller, and its result is invoked at once with this
        // AnimatedContentScope and the NavBackStackEntry it.
        composable(route = Screen.Onboarding.route) { OnboardingRoute(navController)(this, it) }
        composable(route = Screen.Auth.route) { AuthDestination(navController)(this, it) }
        composable(route = Screen.ForgotPassword.route) { AppNavForgotPasswordEntry(navController)(this, it) }
        composable(route = Screen.IdVerification.route) { AppNavIdVerificationEntry(navController)(this, it) }

        // Core App Screens
        composable(route = Screen.Home.route) { AppNavHomeEntry(navController)(this, it) }
        composable(route = Screen.Blog.route) { AppNavBlogEntry(navController)(this, it) }
        // Here the factory's result is passed directly as the content lambda, which has the same
        // effect as invoking it inside a wrapper.
        composable(route = Screen.ChatList.route, content = ChatListDestination(navController))
        composable(route = Screen.Support.route, content = SupportDestination(navController))
        composable(route = Screen.AiScan.route) { AiScanComposable(navController)(this, it) }
        
        // Dynamic Screens
        composable(
            route = Screen.ProductDetails.route,
            arguments = listOf(navArgument("listingId") { type = NavType.StringType })
        ) { ProductDetailsComposable(navController)(this, it) }

        // quantity is IntType, so that segment of the route must parse as an Int. Every argument
        // name must match a placeholder in the route string for its value to be read from the back
        // stack entry.
        composable(
            route = Screen.EscrowCheckout.route,
            arguments = listOf(
                navArgument("listingId") { type = NavType.StringType },
                navArgument("variantId") { type = NavType.StringType },
                navArgument("quantity") { type = NavType.IntType },
            ),
        ) { EscrowCheckoutComposable(navController)(this, it) }

        composable(
            route = Screen.ChatDetail.route,
            arguments = listOf(navArgument("roomId") { type = NavType.StringType })
        ) { ChatDetailRoute(navController)(this, it) }

        // These two string arguments are the same pair that ListingChatResolver takes. Neither has
        // a default, so both must be present in the route.
        composable(
            route = Screen.ListingChat.route,
            arguments = listOf(
                navArgument("listingId") { type = NavType.StringType },
                navArgument("sellerId") { type = NavType.StringType },
            ),
        ) { ListingChatRoute(navController)(this, it) }
        
        // Sub-Screens & Account Screens
        composable(route = Screen.MomSavings.route) { MomSavingsRoute(navController)(this, it) }
        composable(route = Screen.Assistant.route) { AssistantRoute(navController)(this, it) }
        composable(route = Screen.Profile.route) { ProfileDestination(navController)(this, it) }
        composable(route = Screen.ChildrenManager.route) { ChildrenManagerDestination(navController)(this, it) }
        composable(route = Screen.Settings.route) { SettingsDestination(navController)(this, it) }
        composable(route = Screen.Notifications.route) { NotificationsDestination(navController)(this, it) }
    }
}

/**
 * Tab switch: it pops back to Home, the root tab (the graph's start destination, Splash, has
 * already removed itself from the back stack), and saves the popped screens' state.
 * launchSingleTop prevents a duplicate of the tab already on top, and restoreState brings back the
 * saved stack of a tab visited before. Tapping through tabs therefore never grows the back stack
 * beyond Home plus one tab.
 */
fun NavHostController.navigateToTab(route: String) {
    navigate(route) {
        // popUpTo is not inclusive, so Home itself stays on the stack. Selecting Home therefore
        // pops everything above it, and launchSingleTop makes it reuse the existing Home entry.
        popUpTo(Screen.Home.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
fun YkbarBottomBar(
    currentRoute: String?,
    onTabSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bar holds no state: the highlighted tab and what a tap does both come from the caller.
    NavigationBar(
        modifier = modifier,
        containerColor = appSurface,
    ) {
        // selected uses exact string equality with currentRoute. A null route, or any route other
        // than the five tab routes, leaves every tab unhighlighted.
        NavigationBarItem(
            selected = currentRoute == Screen.Home.route,
            onClick = { onTabSelected(Screen.Home.route) },
            icon = { Text("🏠") },
            label = { Text("المتجر") },
        )
        NavigationBarItem(
            selected = currentRoute == Screen.MomSavings.route,
            onClick = { onTabSelected(Screen.MomSavings.route) },
            icon = { Text("💰") },
            label = { Text("ادخار") },
        )
        NavigationBarItem(
            selected = currentRoute == Screen.AiScan.route,
            onClick = { onTabSelected(Screen.AiScan.route) },
            icon = { Text("🧬") },
            label = { Text("تحليل ذكي") },
        )
        NavigationBarItem(
            selected = currentRoute == Screen.ChatList.route,
            onClick = { onTabSelected(Screen.ChatList.route) },
            icon = { Text("💬") },
            label = { Text("الأخبار") },
        )
        // Each item forwards only its own route to onTabSelected, and the declaration order here
        // sets the order in which the five tabs are laid out.
        NavigationBarItem(
            selected = currentRoute == Screen.Profile.route,
            onClick = { onTabSelected(Screen.Profile.route) },
            icon = { Text("👤") },
            label = { Text("حسابي") },
        )
    }
}
