/*
 * Holds one chat message, which can carry text, media or a voice note.
 */
package com.brabevio.ykbarvip.domain.model

import java.util.UUID

/**
 * By default id is a random UUID and timestamp is the creation time in epoch milliseconds.
 */
data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val senderId: String,
    val senderName: String,
    val text: String? = null,
    val mediaUrl: String? = null,
    val voiceDurationSeconds: Int? = null,
    val isVoiceNote: Boolean = false,
    val timestamp: Long = System.currentTimeMillis(),
    val isFromMe: Boolean = false
)
