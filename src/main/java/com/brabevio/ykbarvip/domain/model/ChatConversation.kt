/*
 * Immutable chat summary pairing the other user with an optional listing and that listing's escrow
 * status and amount.
 */
package com.brabevio.ykbarvip.domain.model

import java.util.UUID

/**
 * Omitting roomId yields a new random UUID for each instance.
 */
data class ChatConversation(
    val roomId: String = UUID.randomUUID().toString(),
    val otherUserName: String,
    val otherUserAvatar: String? = null,
    val isVerified: Boolean = true,
    val relatedListingTitle: String? = null,
    val relatedListingPrice: Double? = null,
    val activeEscrowStatus: EscrowStatus = EscrowStatus.NONE,
    val escrowAmount: Double = 0.0,
    val lastMessage: String,
    val lastMessageTime: String,
    val unreadCount: Int = 0
)
