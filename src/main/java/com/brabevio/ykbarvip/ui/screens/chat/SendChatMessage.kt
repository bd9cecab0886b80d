package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.runtime.MutableState
import com.brabevio.ykbarvip.data.repository.YkbarRepository

/**
 * Sends one text message to the room through the repository, which adds the server's copy to
 * the message list. An order room's id is its order id, so the sending state the screen watches
 * (keyed by orderId ?: roomId) is the one this send runs under. On failure the error is shown and,
 * while the field is still empty, the text is put back so it can be sent again.
 */
internal suspend fun sendChatMessage(
    orderId: String?,
    roomId: String,
    repo: YkbarRepository,
    text: String,
    sendError: MutableState<String?>,
    inputState: MutableState<String>
) {
    repo.sendMessage(orderId ?: roomId, text).onFailure { error ->
        sendError.value = error.message ?: "تعذّر إرسال الرسالة، حاولي مرة أخرى"
        if (inputState.value.isEmpty()) inputState.value = text
    }
}
