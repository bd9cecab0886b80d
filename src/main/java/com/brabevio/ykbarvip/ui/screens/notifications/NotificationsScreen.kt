/*
 * Shows the user's notification inbox as a scrolling list of cards, with a top bar for going back
 * and for marking everything read. NotificationsScreen asks the repository to fetch notifications
 * once when it enters composition, then renders from three repository flows: the notification
 * list, the unread count and a load state. The load state chooses between a loading or error view,
 * an empty view and the list, and only a Content state lets cards appear. NotificationCard styles
 * each entry by its read flag and shows either a product image or a type icon from
 * notificationIcon; a tap does something only for order-related entries, which open the chat.
 */
package com.brabevio.ykbarvip.ui.screens.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material.icons.outlined.Gavel
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.AppNotification
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.components.YkbarLoadState
import com.brabevio.ykbarvip.ui.components.NotificationPermissionGate
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBrandPinkIcon
import com.brabevio.ykbarvip.ui.theme.appBrandPinkTint
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appBrandTint
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appPurpleContent
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Notifications inbox: a header on top of the list of notification cards.
 */
@Composable
fun NotificationsScreen(
    onNavigateBack: () -> Unit,
    onOpenChat: () -> Unit = {},
    repository: YkbarRepository? = null,
) {
    val context = LocalContext.current
    // A caller may pass its own repository; when none is given, the screen uses the one returned
    // by YkbarRepository.getInstance for the current context.
    val repo = repository ?: YkbarRepository.getInstance(context)
    // This scope is tied to the composition, so coroutines launched from the header and the retry
    // action are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { repo.fetchNotifications() }
    // Asks for the notification permission.
    NotificationPermissionGate {}

    val lifecycleOwner = LocalLifecycleOwner.current
    // Each flow is collected only while the lifecycle is at least STARTED, and the initial values
    // (an empty list, zero unread, a null state) are what the first frames show before the flows
    // emit.
    val notifications by repo.notifications.collectAsStateWithLifecycle(emptyList(), lifecycleOwner.lifecycle)
    val unreadCount by repo.unreadNotificationCount.collectAsStateWithLifecycle(0, lifecycleOwner.lifecycle)
    val notificationsState by repo.notificationsState.collectAsStateWithLifecycle(null, lifecycleOwner.lifecycle)
    val isLoading = notificationsState is LoadState.Loading
    // Only an Error state yields a message here; every other state, including the initial null,
    // gives null.
    val loadError = (notificationsState as? LoadState.Error)?.message

    Scaffold(
        topBar = {
            Surface(color = appSurface, shadowElevation = 4.dp) {
                NotificationsHeader(onNavigateBack, scope, repo, unreadCount)
            }
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().background(appBackground).padding(padding)) {
            // Both the cards and the empty view wait for a Content state, so a null or Loading
            // state never flashes the empty message.
            val isContent = notificationsState is LoadState.Content
            // Reduces the repository state to what YkbarLoadState takes: Loading stays Loading, an
            // Error with a message is rebuilt from that message, and Content or null become null,
            // so no loading or error view covers the list.
            val loadState = when {
                isLoading -> LoadState.Loading
                loadError != null -> LoadState.Error(loadError)
                else -> null
            }
            // Draws the loading, error or empty view as needed; retry is passed only when there is
            // an error, and remember keeps the same lambda across recompositions for a given scope
            // and repository.
            YkbarLoadState(
                state = loadState,
                isEmpty = isContent && notifications.isEmpty(),
                emptyIcon = Icons.Outlined.NotificationsNone,
                emptyTitle = "\u0644\u0627 \u062a\u0648\u062c\u062f \u0625\u0634\u0639\u0627\u0631\u0627\u062a \u062d\u0627\u0644\u064a\u0627\u064b \ud83c\udf38",
                emptySubtitle = "\u0647\u0646\u0646\u0628\u0651\u0647\u0643\u0650 \u0628\u0623\u064a \u062a\u062d\u062f\u064a\u062b \u0641\u064a \u0637\u0644\u0628\u0627\u062a\u0643\u0650 \u0623\u0648 \u0645\u062d\u0627\u062f\u062b\u0627\u062a\u0643\u0650 \u0641\u0648\u0631 \u062d\u062f\u0648\u062b\u0647",
                onRetry = if (loadError != null) remember(scope, repo) { { scope.launch { repo.fetchNotifications() } } } else null,
            )
            if (isContent && notifications.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Items are keyed by notificationId, so ids must be unique within the list
                    // because LazyColumn does not accept duplicate keys.
                    items(notifications.size, key = { notifications[it].notificationId }) { idx ->
                        NotificationCard(
                            notification = notifications[idx],
                            onClick = {
                                if (notifications[idx].isOrderRelated) {
                                    // Only order-related notifications react to a tap, and the
                                    // card disables clicking for all others, so this check and the
                                    // card's enabled flag agree.
                                    onOpenChat()
                                }
                            }
                        )
                    }
                    // Adds extra space after the last card, on top of the 12dp vertical content
                    // padding.
                    item { Spacer(Modifier.height(16.dp)) }
                }
            }
        }
    }
}

/** Top header: back navigation and, when there are unread notifications, a mark-all-read action. */
@Composable
private fun NotificationsHeader(
    onNavigateBack: () -> Unit,
    scope: CoroutineScope,
    repository: YkbarRepository,
    unreadCount: Int,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onNavigateBack) {
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null, tint = appOnSurface)
        }
        Icon(Icons.Outlined.Notifications, contentDescription = null, tint = appBrandPinkIcon)
        // Takes all the free width, which pushes the mark-all button to the far end of the row.
        Spacer(Modifier.weight(1f))
        // The mark-all-read button appears only while at least one notification is unread, and it
        // disappears once the repository's unread count drops to zero.
        if (unreadCount > 0) {
            // Runs in the screen's scope, so the call is cancelled if the screen leaves
            // composition; the test tag lets UI tests find this button.
            IconButton(onClick = { scope.launch { repository.markAllNotificationsRead() } }, modifier = Modifier.testTag("markAllRead")) {
                Icon(Icons.Outlined.DoneAll, contentDescription = null, tint = appBrandPinkIcon)
            }
        }
    }
}

/** A single notification card. */
@Composable
fun NotificationCard(notification: AppNotification, onClick: () -> Unit) {
    // The unread flag drives every visual difference on the card: the tinted container, the higher
    // elevation, the tinted icon circle, the bold title and the dot after it.
    val isUnread = !notification.isRead
    // When the notification is not order-related the card is not clickable at all, so it shows no
    // ripple and ignores taps.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(enabled = notification.isOrderRelated, onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isUnread) appBrandTint else appSurface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isUnread) 2.dp else 1.dp),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.Top) {
            // Icon circle, or the product image if provided.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(if (isUnread) appBrandPinkTint else appSurface),
                contentAlignment = Alignment.Center,
            ) {
                val productImage = notification.productImage
                // A null or blank image value falls back to the type icon. For example, type
                // "chat" gives the chat bubble because notificationIcon upper-cases the type
                // before matching, and an unknown type gives the plain bell.
                if (!productImage.isNullOrBlank()) {
                    YkbarAsyncImage(
                        model = productImage,
                        contentDescription = notification.productTitle,
                        modifier = Modifier.fillMaxSize(),
                        shape = CircleShape,
                        contentScale = ContentScale.Crop,
                        null,
                    )
                } else {
                    Icon(
                        imageVector = notificationIcon(notification.type),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = if (isUnread) appBrandPinkIcon else appSubtitle,
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            // Weight 1 lets the text column take the width left over after the 44dp circle and the
            // 12dp gap.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 on the title pushes the unread dot to the end of the row.
                    Text(
                        text = notification.title,
                        color = appOnSurface,
                        fontSize = 14.sp,
                        fontWeight = if (isUnread) FontWeight.Bold else FontWeight.SemiBold,
                        modifier = Modifier.weight(1f),
                    )
                    if (isUnread) {
                        Box(
                            Modifier
                                .size(9.dp)
                                .clip(CircleShape)
                                .background(appBrandPinkIcon)
                        )
                    }
                }
                Spacer(Modifier.height(4.dp))
                Text(
                    text = notification.body,
                    color = appSubtitle,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                )
                // Product title, if any.
                val productTitle = notification.productTitle
                // The 6dp gap sits inside this check, so a card without a product title ends right
                // after the body text.
                if (!productTitle.isNullOrBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Outlined.ShoppingBag, null,
                            Modifier.size(13.dp),
                            tint = appBrandPurpleIcon,
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = productTitle,
                            color = appPurpleContent,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }
    }
}

/** Maps a notification type to its icon. */
fun notificationIcon(type: String): ImageVector =
    when (type.uppercase()) {
        "MESSAGE", "CHAT" -> Icons.Outlined.ChatBubbleOutline
        "ESCROW", "ORDER" -> Icons.Outlined.Shield
        "PAYMENT", "WALLET" -> Icons.Outlined.AccountBalanceWallet
        "VERIFICATION" -> Icons.Outlined.VerifiedUser
        "DISPUTE" -> Icons.Outlined.Gavel
        else -> Icons.Outlined.Notifications
    }
