package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.api.TimeoutPolicy
import com.brabevio.ykbarvip.data.api.noRetry
import com.brabevio.ykbarvip.data.api.withTimeout
import com.brabevio.ykbarvip.domain.model.AppNotification
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Marks every notification for a user as read server-side.
 */
suspend fun markAllNotificationsRead(
    userId: String,
    repository: YkbarRepository
): Result<List<AppNotification>> {
    return try {
        // The user id is sent both in the JSON body and in the query string.
        val json = ApiClient.gson.toJson(mapOf("userId" to userId))
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val requestBuilder = Request.Builder()
            .url("${ApiClient.baseUrl}api/notifications?userId=${URLEncoder.encode(userId, "UTF-8")}")
        // The Authorization header is sent only when a token exists. Otherwise the request goes
        // out without it.
        ApiClient.authToken()?.let { token ->
            requestBuilder.header("Authorization", "Bearer $token")
        }
        val request = requestBuilder
            .noRetry()
            .withTimeout(TimeoutPolicy.READ)
            .put(body)
            .build()

        // The response is closed without reading its body so the connection is released. The
        // returned list comes from a fresh fetch, not from this response.
        val ok = ApiClient.okHttpClient.newCall(request).execute().use { it.isSuccessful }
        if (ok) repository.fetchNotifications() else Result.failure(Exception("تعذّر تحديث الإشعارات"))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
