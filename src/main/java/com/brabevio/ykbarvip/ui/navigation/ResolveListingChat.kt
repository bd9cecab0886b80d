/*
 * Asks the repository to open the chat room for a listing and seller. On success the room id goes
 * to onResolved; on failure an error message is written into the shared onError state for the
 * caller to show.
 */
package com.brabevio.ykbarvip.ui.navigation

import androidx.compose.runtime.MutableState
import com.brabevio.ykbarvip.data.repository.YkbarRepository

/**
 * Хелпер для resolve chat-комнаты для marketplace-листинга.
 */
suspend fun resolveListingChat(
    repository: YkbarRepository,
    listingId: String,
    sellerId: String,
    onResolved: (roomId: String) -> Unit,
    onError: MutableState<String?>
) {
    // Exactly one branch of the Result runs per call, and a failure without a message falls back
    // to the fixed Arabic text.
    repository.openListingChatRoom(listingId, sellerId)
        .onSuccess { roomId -> onResolved(roomId) }
        .onFailure { e ->
            onError.setListingChatError(e.message ?: "تعذّر فتح المحادثة")
        }
}

private inline fun MutableState<String?>.setListingChatError(value: String) {
    this.value = value
}
