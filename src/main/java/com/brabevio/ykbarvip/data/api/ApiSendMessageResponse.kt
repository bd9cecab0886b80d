package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * Send reply; message is the server's stored copy of the sent message.
 */
data class ApiSendMessageResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: ApiChatMessageDto? = null,
    @SerializedName("error") val error: String? = null
)
