/*
 * Gson model of a chat-messages reply, carrying a success flag with either the messages or an
 * error.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * A missing messages key leaves the list null rather than empty.
 */
data class ApiChatMessagesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("messages") val messages: List<ApiChatMessageDto>? = null,
    @SerializedName("error") val error: String? = null
)
