/*
 * Shows the user's chat rooms as a tab-filtered list backed by a shared repository. ChatListScreen
 * collects the repository's room list and load state as lifecycle-aware state, starts one fetch
 * when it enters composition, and recomputes the visible rooms whenever the rooms or the chosen
 * tab change. It picks exactly one body: a spinner while loading, an error with retry only when no
 * rooms are held, a fixed empty-state text, or a lazy list. ChatRoomRow draws each list entry and
 * hands a tap back through onOpenRoom with the tapped room.
 */
package com.brabevio.ykbarvip.ui.screens.chat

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.ChatRoom
import com.brabevio.ykbarvip.ui.components.LoadState
import com.brabevio.ykbarvip.ui.components.YkbarLoadState
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appAvatarGradient
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appPurpleContent
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.chipShape
import kotlinx.coroutines.launch

/**
 * Chat list with category tabs, loading/error/empty states and the filtered room list.
 */
@Composable
fun ChatListScreen(
    onNavigateBack: () -> Unit,
    onOpenRoom: (ChatRoom) -> Unit
) {
    val context = LocalContext.current
    // Resolved once per composition and reused across recompositions, so both flows below and both
    // fetch calls go through this one instance.
    val repository = remember { YkbarRepository.getInstance(context) }
    val scope = rememberCoroutineScope()

    // Starts as an empty list until the flow emits, so the first frame has no rooms to filter.
    val rooms by repository.chatRooms.collectAsStateWithLifecycle(initialValue = emptyList())
    // survives config change so a phone rotation doesn't reset the tab selection
    var selectedTab by rememberSaveable(
        stateSaver = Saver<ChatTab, String>(save = { it.name }, restore = { ChatTab.valueOf(it) })
    ) { mutableStateOf(ChatTab.ALL) }

    // The null start value is neither Loading nor Error, so before the first emission the screen
    // falls through to the filtered-list checks and, with no rooms yet, shows the empty-state
    // text.
    val loadState by repository.chatRoomsState.collectAsStateWithLifecycle(initialValue = null)
    val isLoading = loadState is LoadState.Loading
    val loadError = (loadState as? LoadState.Error)?.message

    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on
    // recomposition or on a tab change.
    LaunchedEffect(Unit) { repository.fetchChatRooms() }

    // Categories can overlap: a group or admin room that also has a listingTitle appears under
    // PRODUCTS as well as under GROUPS or ADMIN, while PRIVATE keeps only rooms that are not
    // groups, not admin and have no listing. Example: a room with isGroup true, isAdminRoom false
    // and a listing title shows in ALL, GROUPS and PRODUCTS.
    val filtered = remember(rooms, selectedTab) {
        when (selectedTab) {
            ChatTab.ALL -> rooms
            ChatTab.GROUPS -> rooms.filter { it.isGroup && !it.isAdminRoom }
            ChatTab.PRIVATE -> rooms.filter { !it.isGroup && !it.isAdminRoom && it.listingTitle == null }
            ChatTab.PRODUCTS -> rooms.filter { it.listingTitle != null }
            ChatTab.ADMIN -> rooms.filter { it.isAdminRoom }
        }
    }
    val openRoom = remember(onOpenRoom) { onOpenRoom }

    Scaffold(
        topBar = {
            Surface(color = appSurface, shadowElevation = 4.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onNavigateBack) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null, tint = appOnSurface)
                    }
                }
            }
        },
        containerColor = appBackground
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Tabs
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Tabs follow the enum's declaration order and are labelled with the raw constant
                // name, which is also the key and unique per constant. Because the saver restores
                // by valueOf on the stored name, renaming a constant makes restoring previously
                // saved state throw.
                items(
                    ChatTab.values(),
                    key = { it.name },
                    contentType = { "tab" }
                ) { tab ->
                    val selected = tab == selectedTab
                    // Tapping a chip writes the saveable tab state, which changes a key of the
                    // filtered remember and recomputes the list.
                    Surface(
                        modifier = Modifier.clickable { selectedTab = tab },
                        shape = chipShape,
                        color = if (selected) appBrandPurpleIcon else appSurface
                    ) {
                        Text(
                            text = tab.name,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                            color = if (selected) Color.White else appOnSurface,
                            fontSize = 13.sp
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))

            // Branch order matters: Loading wins even when rooms are already held, an error takes
            // the full screen only when there is nothing to list, and with cached rooms an error
            // falls through to the list.
            when {
                isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    YkbarLoadState(LoadState.Loading)
                }
                loadError != null && rooms.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Retry runs in the remembered coroutine scope because onRetry is a plain
                    // callback outside composition; its outcome reaches the screen only through
                    // the collected flows.
                    YkbarLoadState(
                        state = LoadState.Error(loadError),
                        onRetry = { scope.launch { repository.fetchChatRooms() } }
                    )
                }
                // Reached both when the repository holds no rooms and when the current tab filters
                // every room out.
                filtered.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "لا توجد محادثات في هذا القسم \uD83C\uDF38", color = appSubtitle, fontSize = 13.sp)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // roomId is the item key, so it must be unique within the filtered rooms; lazy
                    // lists reject duplicate keys, and stable keys keep each row's state with its
                    // room when the list changes.
                    items(
                        filtered,
                        key = { it.roomId },
                        contentType = { "room" }
                    ) { room ->
                        ChatRoomRow(room = room, onClick = { openRoom(room) })
                    }
                    // Trailing space so the last row does not sit flush against the bottom edge.
                    item { Spacer(Modifier.height(16.dp)) }
                }
            }
        }
    }
}

/**
 * Single chat room entry: avatar or type icon, name, unread badge, listing info and last message.
 */
@Composable
fun ChatRoomRow(room: ChatRoom, onClick: () -> Unit) {
    // The whole card is the tap target; the list passes a lambda that forwards this room to
    // onOpenRoom.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(20.dp),
        color = appSurface
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(52.dp).clip(CircleShape).background(appAvatarGradient),
                contentAlignment = Alignment.Center
            ) {
                // A null, empty or whitespace-only avatar URL falls back to a type icon drawn on
                // the gradient circle.
                if (!room.avatarUrl.isNullOrBlank()) {
                    YkbarAsyncImage(
                        model = room.avatarUrl,
                        contentDescription = room.displayName,
                        modifier = Modifier.fillMaxSize(),
                        shape = CircleShape,
                        contentScale = ContentScale.Crop,
                        null
                    )
                } else {
                    // Checked in this order, so an admin room shows the support icon even if it is
                    // also a group or has a listing, and a group with a listing shows the groups
                    // icon.
                    val icon = when {
                        room.isAdminRoom -> Icons.Default.SupportAgent
                        room.isGroup -> Icons.Default.Groups
                        room.listingTitle != null -> Icons.Default.ShoppingBag
                        else -> Icons.Default.Person
                    }
                    Icon(imageVector = icon, contentDescription = null, tint = appBrandPurpleIcon)
                }
            }
            Spacer(Modifier.width(12.dp))
            // Takes the width left over after the 52dp avatar and the 12dp spacer.
            Column(Modifier.weight(1f)) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    // Weighted so a long name ellipsizes on one line instead of pushing the unread
                    // badge out of the row.
                    Text(
                        text = room.displayName,
                        modifier = Modifier.weight(1f),
                        color = appOnSurface, fontSize = 14.sp,
                        fontWeight = FontWeight.Bold, maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Only a positive unread count shows the badge; at zero or below it is skipped
                    // and the name fills the row.
                    if (room.unreadCount > 0) Box(
                        modifier = Modifier.size(20.dp).clip(CircleShape).background(appBadgeFill),
                        contentAlignment = Alignment.Center
                    ) { Text(room.unreadCount.toString(), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold) }
                }
                if (room.listingTitle != null) {
                    val price = room.listingPrice?.let { " — ${it.toDouble()} ج.م" } ?: ""
                    Text(
                        text = "\uD83D\uDECD\uFE0F ${room.listingTitle}$price",
                        color = appPurpleContent,
                        fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
                // lastMessage is shown as-is on a single ellipsized line under the name and any
                // listing line.
                Text(text = room.lastMessage, color = appSubtitle, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
