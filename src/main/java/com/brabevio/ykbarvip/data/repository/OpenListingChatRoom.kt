/*
 * Asks the backend to open a chat room for a buyer, seller and listing. It returns the room id
 * only when the HTTP call succeeds, the body reports success and the id is non-blank, and it turns
 * any thrown exception into a failure.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

suspend fun openListingChatRoom(
    buyerId: String,
    sellerId: String,
    listingId: String
): Result<String> {
    return try {
        val response = ApiClient.apiService.openListingChat(
            mapOf(
                "buyerId" to buyerId,
                "sellerId" to sellerId,
                "listingId" to listingId
            )
        )
        val body = response.body()
        if (response.isSuccessful && body?.success == true && !body.roomId.isNullOrBlank()) {
            Result.success(body.roomId)
        } else {
            // The server's error text is preferred over the fixed fallback message.
            Result.failure(Exception(body?.error ?: "تعذّر فتح المحادثة"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
