/*
 * One assistant conversation as Gson reads it from JSON; only conversationId is non-nullable, and
 * both timestamps are kept as strings.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiAssistantConversationDto(
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null
)
