package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

internal class LoadMessagesCall(
    private val roomId: String,
    private val repository: YkbarRepository,
) {
    suspend operator fun invoke(): Result<Unit> = try {
        val response = ApiClient.apiService.getChatMessages(roomId)
        val body = response.body()
        if (response.isSuccessful && body != null && body.success) {
            // A null list becomes empty, so a successful reply without messages clears the list.
            val msgs = (body.messages ?: emptyList()).map(repository::toDomainMessage)
            repository._messages.value = msgs
            Result.success(Unit)
        } else {
            Result.failure(Exception(body?.error ?: "فشل تحميل الرسائل"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
