/*
 * Exchanges a Google ID token for a server session by posting the token and checking the response.
 * On success it installs the token in ApiClient, persists the session through SessionManager and
 * publishes it as the repository's current user. Any thrown exception comes back as a failed
 * Result.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.api.ApiSessionDto
import com.brabevio.ykbarvip.data.local.SessionManager

internal class GoogleSignInCall(
    private val idToken: String,
    private val repository: YkbarRepository,
) {
    suspend operator fun invoke(): Result<ApiSessionDto> = try {
        val response = ApiClient.apiService.googleSignIn(
            mapOf("idToken" to idToken),
        )
        val body = response.body()
        val session = body?.session

        // All four checks must pass, so an HTTP success whose body has success false or no session
        // still fails.
        if (!response.isSuccessful || body == null || !body.success || session == null) {
            // The server's error is preferred over its message, and a fixed fallback text is used
            // when both are null.
            val errorMsg = body?.error ?: body?.message ?: "فشل تسجيل الدخول بجوجل"
            Result.failure(Exception(errorMsg))
        } else {
            // The top-level token wins over the session's. If both are null or blank, nothing is
            // installed or saved, but the user is still published below.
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
