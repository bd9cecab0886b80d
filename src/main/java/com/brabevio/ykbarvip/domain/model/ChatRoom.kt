/*
 * Immutable chat room entry flagged as group or admin, with a last-message preview and an optional
 * listing title, price and image.
 */
package com.brabevio.ykbarvip.domain.model

data class ChatRoom(
    val roomId: String,
    val displayName: String,
    val avatarUrl: String?,
    val isGroup: Boolean,
    val isAdminRoom: Boolean,
    val lastMessage: String,
    val lastMessageTime: String,
    val unreadCount: Int = 0,
    val listingTitle: String? = null,
    val listingPrice: Double? = null,
    val listingImage: String? = null
)
