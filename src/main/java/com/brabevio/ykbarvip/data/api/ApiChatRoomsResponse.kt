package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * A missing rooms key leaves the list null, not empty.
 */
data class ApiChatRoomsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("rooms") val rooms: List<ApiChatRoomDto>? = null,
    @SerializedName("error") val error: String? = null
)
