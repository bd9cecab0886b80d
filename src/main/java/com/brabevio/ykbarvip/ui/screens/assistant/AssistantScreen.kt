/*
 * Drives a chat screen from AssistantRepository's flows. Messages, past conversations, the active
 * conversation id and a waiting flag are collected with lifecycle awareness, while the draft text
 * and the last error stay local to the composable. On entry it starts a new conversation and, when
 * the assistant is available, loads the list of past conversations. Sending, opening a
 * conversation and starting a new one all go through the repository. Failures surface only in the
 * local error line.
 */
package com.brabevio.ykbarvip.ui.screens.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.AssistantRepository
import com.brabevio.ykbarvip.data.repository.extractLinks
import com.brabevio.ykbarvip.data.repository.stripMarkdown
import com.brabevio.ykbarvip.domain.model.AssistantMessage
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBrandPinkIcon
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appError
import com.brabevio.ykbarvip.ui.theme.appErrorContainer
import com.brabevio.ykbarvip.ui.theme.appIncomingBubble
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appOutgoingBubble
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface
import kotlinx.coroutines.launch

/**
 * Chat with the assistant: the earlier conversations on top, the messages, and the input row.
 * Each visit opens on a fresh greeting; an earlier conversation opens with a tap on its chip.
 */
@Composable
fun AssistantScreen(onBack: () -> Unit) {
    // The scope is tied to this composition, so a send or conversation load still running when the
    // screen leaves is cancelled with it.
    val scope = rememberCoroutineScope()
    // Each collection starts from its given initial value (empty list, null or false) until the
    // repository flow emits. Collection pauses while the lifecycle is below started.
    val messages by AssistantRepository.messages.collectAsStateWithLifecycle(emptyList())
    val conversations by AssistantRepository.conversations.collectAsStateWithLifecycle(emptyList())
    val activeConversationId by AssistantRepository.activeConversationId.collectAsStateWithLifecycle(null)
    val isWaiting by AssistantRepository.isWaiting.collectAsStateWithLifecycle(false)
    // Read once per composition: it only changes with sign-in, which happens on another screen.
    val isAvailable = AssistantRepository.isAvailable

    // The draft survives configuration changes through rememberSaveable. The error message uses
    // plain remember and is lost on rotation.
    var input by rememberSaveable { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val listState = rememberLazyListState()
    val uriHandler = LocalUriHandler.current

    // Keyed on Unit, this runs once each time the screen enters composition, so every visit begins
    // with a fresh conversation. The list fetch is skipped while unavailable, and a failed fetch
    // only sets the error line.
    LaunchedEffect(Unit) {
        AssistantRepository.startNewConversation()
        if (isAvailable) {
            AssistantRepository.fetchConversations().onFailure { errorMessage = it.message }
        }
    }
    // Keeps the newest message in view.
    LaunchedEffect(messages.size) {
        // Scrolls whenever the message count changes; updates that keep the count the same do not
        // scroll. An empty list is skipped, since lastIndex would be -1.
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex)
    }

    // Reads the current draft and ignores blank text. It clears the error and the field before the
    // request, so the box is empty while the reply is awaited.
    fun send() {
        val text = input
        if (text.isBlank()) return
        errorMessage = null
        input = ""
        scope.launch {
            AssistantRepository.send(text).onFailure { e ->
                // The text goes back into the field so it can be sent again.
                input = text
                // The fixed fallback text is used only when the exception carries no message of
                // its own.
                errorMessage = e.message ?: "تعذّر الاتصال بالمساعدة الذكية، حاولي مرة أخرى"
            }
        }
    }

    Scaffold(
        topBar = {
            Surface(color = appSurface, shadowElevation = 4.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = appOnSurface)
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        Text("خالة أميرة 💖", color = appOnSurface, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Text("مساعدتك الذكية في يكبر VIP", color = appSubtitle, fontSize = 12.sp)
                    }
                    // Starting a new conversation is called directly here, not launched in the
                    // scope, and it also clears any error being shown.
                    IconButton(onClick = { errorMessage = null; AssistantRepository.startNewConversation() }) {
                        Icon(Icons.Filled.Add, contentDescription = "محادثة جديدة", tint = appBrandPinkIcon)
                    }
                }
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().background(appBackground).padding(padding)) {
            // While the assistant is unavailable, this banner is shown and both the text field and
            // the send button below are disabled.
            if (!isAvailable) {
                Text(
                    "سجلي دخولكِ أولاً لتتحدثي مع خالة أميرة 🔐",
                    color = appError,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth().background(appErrorContainer).padding(12.dp),
                )
            }
            // The history row appears only when the repository holds at least one conversation.
            // Each chip is keyed by conversation id and marked selected when its id matches the
            // active one.
            if (conversations.isNotEmpty()) {
                Text(
                    "محادثاتك السابقة",
                    color = appSubtitle,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp),
                )
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(conversations, key = { it.conversationId }) { conversation ->
                        FilterChip(
                            selected = conversation.conversationId == activeConversationId,
                            onClick = {
                                errorMessage = null
                                scope.launch {
                                    // Only failure is handled here. On success the screen changes
                                    // nothing itself and shows whatever the collected flows emit.
                                    AssistantRepository.openConversation(conversation.conversationId)
                                        .onFailure { errorMessage = it.message }
                                }
                            },
                            label = { Text(conversation.title, maxLines = 1) },
                        )
                    }
                }
            }
            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Messages are keyed by id, so items keep their identity across updates. A link
                // that cannot be opened is caught by runCatching instead of propagating out of the
                // click.
                items(messages, key = { it.id }) { message ->
                    AssistantBubble(message, onOpenLink = { url -> runCatching { uriHandler.openUri(url) } })
                }
            }
            if (isWaiting) {
                Text(
                    "خالة أميرة بتكتب... ✍️",
                    color = appSubtitle,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
            errorMessage?.let {
                Text(it, color = appError, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
            }
            Row(
                modifier = Modifier.fillMaxWidth().background(appSurface).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("اكتبي سؤالك هنا...") },
                    shape = RoundedCornerShape(20.dp),
                    enabled = isAvailable,
                    maxLines = 4,
                )
                // Sending is disabled while the assistant is unavailable, while a reply is
                // awaited, or while the draft is blank. send() repeats the blank check itself.
                IconButton(onClick = { send() }, enabled = isAvailable && !isWaiting && input.isNotBlank()) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "إرسال", tint = appBrandPinkIcon)
                }
            }
        }
    }
}

/** One message. Bot text is shown without markdown, and its links are listed under it. */
@Composable
private fun AssistantBubble(message: AssistantMessage, onOpenLink: (String) -> Unit) {
    // User messages sit at the end of the row in the outgoing colour and bot messages at the start
    // in the incoming colour. Pending messages are drawn at 60% opacity.
    val isMe = message.isFromUser
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start,
    ) {
        Surface(
            shape = RoundedCornerShape(18.dp),
            color = if (isMe) appOutgoingBubble else appIncomingBubble,
            modifier = Modifier.widthIn(max = 300.dp).alpha(if (message.isPending) 0.6f else 1f),
        ) {
            Column(Modifier.padding(12.dp)) {
                // Only bot text passes through stripMarkdown; the user's own text is shown as
                // typed.
                Text(
                    text = if (isMe) message.content else stripMarkdown(message.content),
                    color = if (isMe) Color.White else appOnSurface,
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                )
                if (!isMe) {
                    // Links are taken from the raw content, so extractLinks sees the text before
                    // stripMarkdown has changed it. Each link becomes a tappable line that hands
                    // its url to onOpenLink.
                    extractLinks(message.content).forEach { link ->
                        Text(
                            "🔗 ${link.label}",
                            color = appBrandPurpleText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 6.dp).clickable { onOpenLink(link.url) },
                        )
                    }
                }
            }
        }
    }
}
