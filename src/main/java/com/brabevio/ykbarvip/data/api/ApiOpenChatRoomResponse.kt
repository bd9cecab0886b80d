/*
 * Reports the result of opening a chat room: a success flag, the room id when one is given, and
 * message or error text.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiOpenChatRoomResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("roomId") val roomId: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("error") val error: String? = null
)
