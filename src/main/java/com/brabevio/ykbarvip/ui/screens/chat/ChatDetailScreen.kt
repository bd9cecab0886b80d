/*
 * Renders one chat room as a Compose screen: a top bar named from the repository's room list, a
 * scrolling message list, and a bottom area with escrow release controls and a message composer.
 * Room ids that start with "order_" are treated as orders, so their release button calls the
 * repository's payment release and its per-order progress flow drives the spinner, while other
 * rooms only mark the release as done locally. Joining a room opens it in the repository and, for
 * most ids, loads earlier messages. Load failures go into the same error state the send path uses,
 * so one error row in the list shows both.
 */
package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.YkbarInlineError
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleStroke
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appPurpleContainer
import com.brabevio.ykbarvip.ui.theme.appSuccess
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

@Composable
fun ChatDetailScreen(
    roomId: String,
    onNavigateBack: () -> Unit,
    repository: YkbarRepository? = null
) {
    val context = LocalContext.current
    // An injected repository takes priority, which lets callers supply their own; otherwise the
    // context-based instance is used.
    val actualRepo = repository ?: YkbarRepository.getInstance(context)

    // Collects the repository's whole messages flow; this screen does not filter it by roomId, so
    // it shows whatever the repository emits after openRoom.
    val messagesState = actualRepo.messages.collectAsStateWithLifecycle(initialValue = emptyList())
    // Only the draft text survives configuration changes; the other flags below use plain remember
    // and reset when the composable is recreated.
    val input = rememberSaveable { mutableStateOf("") }
    val isRecording = remember { mutableStateOf(false) }
    // Keyed on roomId, so moving to another room shows the release row again even if it was hidden
    // for the previous room.
    val hasReleased = remember(roomId) { mutableStateOf(false) }
    // Set only for rooms whose id starts with "order_", and null for every other room. Keyed on
    // roomId, so release, send and sending state follow the room shown.
    val chatOrderId = remember(roomId) {
        roomId.takeIf { it.startsWith("order_") }
    }
    // Order rooms follow the repository's progress flow for that order id; every other room gets a
    // constant false, so its release button never shows a spinner.
    val isReleasingEscrow by (
        chatOrderId?.let { actualRepo.completingOrder(it) } ?: flowOf(false)
    ).collectAsStateWithLifecycle(initialValue = false)
    val releaseError = remember { mutableStateOf<String?>(null) }
    val sendError = remember { mutableStateOf<String?>(null) }
    // Because chatOrderId is either roomId itself or null, this key is always roomId, for example
    // "order_42" for an order room and "room_7" for a plain one.
    val isSendingMessageState = actualRepo.isSendingMessageFlow(chatOrderId ?: roomId)
    val isSendingMessage by isSendingMessageState.collectAsStateWithLifecycle(initialValue = false)
    val isLoadingMessages = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Fetch messages when joining room
    LaunchedEffect(roomId) {
        // LaunchedEffect restarts on a new roomId and cancels the previous run, so openRoom is
        // always called for the room being shown before any history load.
        actualRepo.openRoom(roomId)
        val targetOrderId = chatOrderId ?: roomId
        // Loading is skipped for order rooms, for "room_1" and for ids starting with "admin"; for
        // example "order_42" and "admin_x" load nothing here, while "room_7" calls loadMessages.
        val isOrder = targetOrderId.startsWith("order_") || targetOrderId == "room_1" || targetOrderId.startsWith("admin")
        if (!isOrder) {
            isLoadingMessages.value = true
            // Clears an earlier error first, so a stale send or load message does not stay on
            // screen during the new load.
            sendError.value = null
            val result = actualRepo.loadMessages(targetOrderId)
            isLoadingMessages.value = false
            result.onFailure {
                // A failure without a message falls back to a fixed string, and it appears through
                // the error item in the list.
                sendError.value = it.message ?: "تعذّر تحميل الرسائل السابقة"
            }
        }
    }
    
    // Resolve the current room name from the chat list
    val rooms by actualRepo.chatRooms.collectAsStateWithLifecycle(initialValue = emptyList())
    // Recomputed only when the room list or roomId changes; if no room matches, a fixed default
    // title is used.
    val currentRoomName = remember(rooms, roomId) {
        rooms.firstOrNull { it.roomId == roomId }?.displayName ?: "محادثة يكبر VIP"
    }
    
    Scaffold(
        topBar = {
            Surface(
                color = appSurface,
                shadowElevation = 4.dp
            ) {
                // Passes the MutableState itself rather than its value, so ChatTopBar reads the
                // loading flag directly.
                ChatTopBar(
                    onNavigateBack = onNavigateBack,
                    currentRoomName = currentRoomName,
                    isLoadingMessages = isLoadingMessages,
                    avatarUrl = rooms.firstOrNull { it.roomId == roomId }?.avatarUrl
                )
            }
        },
        bottomBar = {
            Column(modifier = Modifier
                .background(appSurface)
                .padding(8.dp)
            ) {
                // Escrow Buttons
                if (!hasReleased.value) {
                    // A release failure is shown above the buttons and stays until the next
                    // release attempt clears it.
                    releaseError.value?.let { errorText ->
                        YkbarInlineError(message = errorText)
                        Spacer(modifier = Modifier.height(6.dp))
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Button(
                            onClick = { 
                                if (!isReleasingEscrow) {
                                    val orderId = chatOrderId
                                    // A room that is not an order has nothing to release in the
                                    // repository, so the row is just hidden locally.
                                    if (orderId == null) {
                                        hasReleased.value = true
                                        return@Button
                                    }

                                    // Clears the earlier failure before retrying, so only the
                                    // result of this attempt is shown.
                                    releaseError.value = null
                                    coroutineScope.launch {
                                        actualRepo.releaseOrderPayment(orderId)
                                            .onSuccess {
                                                // Success sets hasReleased, which removes this whole
                                                // row and changes the banner's argument; on failure
                                                // the row stays so the user can try again.
                                                hasReleased.value = true
                                            }
                                            .onFailure { error ->
                                                releaseError.value = error.message ?: "تعذّر تحرير الدفعة لمقدم الخدمة."
                                            }
                                    }
                                }
                            },
                            modifier = Modifier.weight(1.5f),
                            enabled = !isReleasingEscrow,
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = appSuccess,
                                contentColor = Color.White
                            )
                        ) {
                            // While releasing, a spinner replaces the label, so the button keeps
                            // its slot but shows progress instead of text.
                            if (isReleasingEscrow) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    strokeWidth = 2.dp,
                                    color = Color.White
                                )
                            } else {
                                EscrowButtonLabel("اكتمل الطلب (تحرير المبلغ من الضمان)")
                            }
                        }
                        // The dispute button has an empty click handler and no enabled condition,
                        // so it stays clickable without any effect.
                        OutlinedButton(
                            onClick = { },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(14.dp)
                        ) {
                            DisputeButtonLabel()
                        }
                    }
                }
                
                // Input area
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = { 
                            isRecording.value = !isRecording.value
                            if (isRecording.value) {
                                // Sends a local voice entry with no text and a fixed duration of
                                // 14; the recording flag is set back to false in the same click,
                                // so it is never true between recompositions.
                                actualRepo.sendLocalChatMessage(
                                    text = null,
                                    isVoice = true,
                                    durationSeconds = 14
                                )
                                // Stop recording right away
                                isRecording.value = false
                            }
                        },
                        modifier = Modifier.size(42.dp).background(appPurpleContainer, CircleShape)
                    ) {
                        MicIcon()
                    }

                    Spacer(modifier = Modifier.width(6.dp))

                    // The attach button has an empty click handler.
                    IconButton(onClick = { }) {
                        AttachIcon()
                    }

                    Spacer(modifier = Modifier.width(6.dp))

                    OutlinedTextField(
                        value = input.value,
                        onValueChange = { input.value = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { MessagePlaceholder() },
                        shape = RoundedCornerShape(24.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = appSurfaceVariant,
                            unfocusedContainerColor = appSurfaceVariant,
                            focusedBorderColor = appBrandPurpleStroke,
                            unfocusedBorderColor = appCardBorder
                        )
                    )

                    Spacer(modifier = Modifier.width(6.dp))

                    // A send needs no send in progress and non-blank text; for example "   " is
                    // ignored and leaves the field as it is.
                    IconButton(
                        onClick = {
                            if (!isSendingMessage) {
                                if (input.value.isNotBlank()) {
                                    // The text is captured before the field is cleared, so the
                                    // coroutine sends the captured value even if the user starts
                                    // typing again.
                                    val textToSend = input.value
                                    input.value = ""
                                    sendError.value = null
                                    coroutineScope.launch {
                                        // Receives both the error state and the input state, so
                                        // sendChatMessage can write to them after the launch
                                        // returns.
                                        sendChatMessage(
                                            orderId = chatOrderId,
                                            roomId = roomId,
                                            repo = actualRepo,
                                            text = textToSend,
                                            sendError = sendError,
                                            inputState = input
                                        )
                                    }
                                }
                            }
                        },
                        modifier = Modifier.size(42.dp).background(appBadgeFill, CircleShape)
                    ) {
                        SendIcon()
                    }
                }
            }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(appBackground)
                .padding(innerPadding)
                .padding(horizontal = 14.dp)
                .maxReadableWidth(),
        ) {
            // Escrow Banner
            item {
                // The banner gets the same flag that hides the release row, so the two always
                // agree.
                EscrowReleaseBanner(hasReleased.value)
            }

            // The hint appears only while a load is running and the list is still empty; once any
            // message arrives, it goes away.
            if (isLoadingMessages.value && messagesState.value.isEmpty()) {
                item { NoMessagesHint() }
            }
            // This row shows both send failures and history load failures, since both write to
            // sendError.
            sendError.value?.let { errorText ->
                item { ErrorMessage(errorText) }
            }

            // Messages are keyed by id, so the ids must be unique within the list, because
            // LazyColumn rejects duplicate keys.
            items(messagesState.value, key = { it.id }, contentType = { "message" }) { msg ->
                MessageItem(msg = msg)
            }

            // The footer is always the last item, after every message.
            item { MessageListFooter() }
        }
    }
}
