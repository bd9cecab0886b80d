/*
 * Draws one chat message as a rounded bubble inside a full-width row, placed at the end or start
 * depending on whether the user sent it. MessageItem picks the alignment, bubble colour and
 * shadow, then passes the same isMe flag to ChatMessageBubble, which colours the icon and text to
 * match. A voice note shows a play icon, a fixed bar pattern and a duration. Any other message
 * shows its text.
 */
package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.domain.model.ChatMessage
import com.brabevio.ykbarvip.ui.theme.appIncomingBubble
import com.brabevio.ykbarvip.ui.theme.appIncomingBubbleAccent
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appOutgoingBubble
import com.brabevio.ykbarvip.ui.theme.appSubtitle

/**
 * Draws only the bubble's inner content. The shape, fill colour and width cap come from
 * MessageItem, so the isMe passed here must match the colour chosen there or the text contrast
 * will be wrong.
 */
@Composable
private fun ChatMessageBubble(message: ChatMessage, isMe: Boolean) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A voice note shows only its icon, bars and duration; any text on the message is not
        // drawn in this branch.
        if (message.isVoiceNote) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = "تشغيل الرسالة الصوتية",
                    modifier = Modifier.size(24.dp),
                    tint = if (isMe) Color.White else appIncomingBubbleAccent
                )
                Spacer(Modifier.width(8.dp))
                // Static placeholder drawn in place of a real waveform
                Text(
                    text = "||||||||||||||||||||||||||||",
                    color = if (isMe) Color.White.copy(alpha = 0.7f) else appIncomingBubbleAccent.copy(alpha = 0.5f),
                    fontSize = 12.sp,
                    letterSpacing = 1.sp
                )
                // Shown as minutes:seconds, so 14 shows as "0:14" and 75 as "1:15".
                Spacer(Modifier.width(8.dp))
                // Falls back to 14 seconds when no duration is known
                val seconds = message.voiceDurationSeconds ?: 14
                // padStart keeps the seconds two digits wide, so 5 seconds reads "0:05" rather
                // than "0:5".
                Text(
                    text = "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}",
                    color = if (isMe) Color.White else appSubtitle,
                    fontSize = 11.sp
                )
            }
        } else {
            // A null text renders as an empty Text, so the bubble still shows with its padding.
            Text(
                text = message.text ?: "",
                color = if (isMe) Color.White else appOnSurface,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        }
    }
}

/**
 * One row of the chat list: the bubble sits at the end for the user's own messages and at the
 * start for incoming ones, filled with the outgoing or incoming bubble colour.
 */
@Composable
internal fun MessageItem(msg: ChatMessage) {
    val isMe = msg.isFromMe
    // The row spans the full width so that Arrangement.End can push outgoing bubbles to the far
    // end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start
    ) {
        // widthIn caps the bubble at 300dp so long text wraps. Only incoming bubbles get a 1dp
        // shadow.
        Surface(
            modifier = Modifier.widthIn(max = 300.dp),
            shape = RoundedCornerShape(18.dp),
            color = if (isMe) appOutgoingBubble else appIncomingBubble,
            shadowElevation = if (isMe) 0.dp else 1.dp
        ) {
            ChatMessageBubble(message = msg, isMe = isMe)
        }
    }
}
