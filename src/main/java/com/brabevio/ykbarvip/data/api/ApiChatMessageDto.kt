package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * One stored chat message; type is TEXT or VOICE and createdAt is epoch milliseconds.
 */
data class ApiChatMessageDto(
    @SerializedName("messageId") val messageId: String,
    @SerializedName("roomId") val roomId: String? = null,
    @SerializedName("senderId") val senderId: String? = null,
    @SerializedName("senderName") val senderName: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("mediaUrl") val mediaUrl: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null
)
