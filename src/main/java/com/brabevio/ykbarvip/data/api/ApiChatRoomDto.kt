package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * One chat room of the user; lastMessageTime is epoch milliseconds.
 */
data class ApiChatRoomDto(
    @SerializedName("roomId") val roomId: String,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("isGroup") val isGroup: Boolean = false,
    @SerializedName("isAdminRoom") val isAdminRoom: Boolean = false,
    @SerializedName("lastMessage") val lastMessage: String? = null,
    @SerializedName("lastMessageTime") val lastMessageTime: Long? = null,
    @SerializedName("unreadCount") val unreadCount: Int = 0,
    @SerializedName("listingTitle") val listingTitle: String? = null,
    @SerializedName("listingPrice") val listingPrice: Double? = null,
    @SerializedName("listingImage") val listingImage: String? = null
)
