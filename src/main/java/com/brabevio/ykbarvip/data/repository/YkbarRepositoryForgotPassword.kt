package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

/**
 * Requests a password reset for [email].
 */
suspend fun YkbarRepository.forgotPassword(email: String): Result<Boolean> {
    return try {
        // Normalise the email before sending it.
        val body = mapOf("email" to email.trim().lowercase())
        val response = ApiClient.apiService.forgotPassword(body)
        // A 2xx reply with success false carries the server's error text.
        if (response.isSuccessful && response.body()?.get("success") != false) {
            Result.success(true)
        } else {
            val errMsg = response.body()?.get("error")?.toString() ?: "حدث خطأ أثناء إرسال الرمز"
            Result.failure(Exception(errMsg))
        }
    } catch (e: Exception) {
        // Network and parsing errors become a failed Result instead of being thrown.
        Result.failure(e)
    }
}
