/*
 * One assistant chat message as Gson reads it; every field is nullable, so the id, sender, content
 * or timestamp may each be absent.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiAssistantMessageDto(
    @SerializedName("messageId") val messageId: String? = null,
    @SerializedName("sender") val sender: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
