/*
 * Signs in with phone number and password. A successful response with a session installs the token
 * in ApiClient, saves the session fields through SessionManager, and sets the session as the
 * repository's current user. A non-success status, body flag or missing session returns a failure
 * carrying the server's error text, and exceptions are caught into a failed Result.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.api.ApiSessionDto
import com.brabevio.ykbarvip.data.local.SessionManager

internal class LoginCall(
    private val phoneNumber: String,
    private val password: String,
    private val repository: YkbarRepository,
) {
    suspend operator fun invoke(): Result<ApiSessionDto> = try {
        val response = ApiClient.apiService.login(
            mapOf("phoneNumber" to phoneNumber.trim(), "password" to password),
        )
        val body = response.body()
        val session = body?.session

        if (!response.isSuccessful || body == null || !body.success || session == null) {
            val errorMsg = body?.error ?: body?.message ?: "فشل تسجيل الدخول، يرجى التأكد من البيانات"
            Result.failure(Exception(errorMsg))
        } else {
            // The top-level token wins over the session's. A null or blank token skips storage,
            // yet _currentUser is still set, so that login is not persisted.
            val token = body.sessionToken ?: session.sessionToken
            if (!token.isNullOrBlank()) {
                ApiClient.setAuthToken(token)
                SessionManager.saveSession(
                    context = repository.context,
                    token = token,
                    userId = session.userId,
                    username = session.username,
                    fullName = session.fullName,
                    email = session.email,
                    phone = session.phoneNumber,
                    role = session.role,
                    verificationStatus = session.verificationStatus,
                    avatarUrl = session.avatarUrl,
                )
            }

            repository._currentUser.value = session
            Result.success(session)
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
