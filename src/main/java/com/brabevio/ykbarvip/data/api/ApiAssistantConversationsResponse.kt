/*
 * Gson-mapped reply listing assistant conversations: a success flag, a nullable list of
 * ApiAssistantConversationDto items and an optional error.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiAssistantConversationsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("conversations") val conversations: List<ApiAssistantConversationDto>? = null,
    @SerializedName("error") val error: String? = null
)
