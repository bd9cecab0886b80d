/*
 * Registers a new account by sending a trimmed, lowercased email, a trimmed phone number and the
 * raw password through ApiClient's register call. When the response carries a user, any session
 * token is set on ApiClient and saved through SessionManager, and the user becomes the
 * repository's current user. There is no dispatcher switch here, so the request runs in the
 * caller's coroutine context. Error responses and thrown exceptions are both returned as
 * Result.failure.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.api.ApiSessionDto
import com.brabevio.ykbarvip.data.local.SessionManager

// ======================================
// Auth Operations
// ======================================

internal class RegisterCall(
    private val email: String,
    private val phoneNumber: String,
    private val password: String,
    private val repository: YkbarRepository
) {
    suspend operator fun invoke(): Result<ApiSessionDto> {
        return try {
            val normalizedEmail = email.trim().lowercase()
            val requestBody = mapOf(
                "email" to normalizedEmail,
                "phoneNumber" to phoneNumber.trim(),
                "password" to password
            )

            val response = ApiClient.apiService.register(requestBody)
            val respBody = response.body()
            if (response.isSuccessful && respBody?.success == true && respBody.user != null) {
                val user = respBody.user
                // A top-level token wins over the user's own token: if the top-level token is null
                // and the user holds "abc", then "abc" is used.
                val token = respBody.sessionToken ?: user.sessionToken

                // When both tokens are null or blank, nothing is saved, yet the user is still set
                // and success is returned.
                if (!token.isNullOrBlank()) {
                    ApiClient.setAuthToken(token)
                    SessionManager.saveSession(
                        repository.context,
                        token,
                        user.userId,
                        user.username,
                        user.fullName,
                        user.email,
                        user.phoneNumber,
                        user.role,
                        user.verificationStatus,
                        user.avatarUrl
                    )
                }

                // This runs after any token is stored, so code watching _currentUser sees the user
                // only once ApiClient already carries the token.
                repository._currentUser.value = user
                Result.success(user)
            } else {
                // سحب رسالة الخطأ الصريحة باستخدام الحقول الـ Optional من رد ApiRegisterResponse
                val errorMsg = (respBody?.error ?: respBody?.message) ?: "فشل التسجيل، يرجى التأكد من البيانات"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
