package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * Assistant reply; conversationId names the conversation the next message continues.
 */
data class ApiAssistantReplyResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("botResponse") val botResponse: String? = null,
    @SerializedName("conversationId") val conversationId: String? = null,
    @SerializedName("error") val error: String? = null
)
