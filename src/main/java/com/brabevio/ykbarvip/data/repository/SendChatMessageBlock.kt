package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

import kotlin.Result
import kotlinx.coroutines.flow.update

class SendChatMessageBlock(
    private val repository: YkbarRepository,
    private val roomId: String,
    private val senderId: String,
    private val text: String
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val body = mapOf("roomId" to roomId, "senderId" to senderId, "content" to text, "type" to "TEXT")
            val res = ApiClient.apiService.sendChatMessage(body)
            val resBody = res.body()
            // The message is added locally only when the server returns its stored copy, so the
            // list holds server-built messages.
            if (res.isSuccessful && resBody != null && resBody.success && resBody.message != null) {
                val newMsg = repository.toDomainMessage(resBody.message)
                // A new list is assigned instead of mutating the current one, so the holder sees a
                // changed value; update appends atomically, so a message sent at the same time
                // isn't lost.
                repository._messages.update { it + newMsg }
                Result.success(Unit)
            } else {
                // The server's error text wins, with a fixed fallback when the body is missing or
                // has none.
                Result.failure(Exception(resBody?.error ?: "فشل إرسال الرسالة"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
