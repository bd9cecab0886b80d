/*
 * Submits identity details and the front and back ID image URLs to the onboarding endpoint, and on
 * success marks the current user as pending locally.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

import kotlin.Result

class SubmitVerificationBlock(
    private val repository: YkbarRepository,
    private val username: String,
    private val fullName: String,
    private val phoneNumber: String,
    private val frontUrl: String,
    private val backUrl: String
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val body = mapOf(
                "username" to username, "fullName" to fullName, "phoneNumber" to phoneNumber,
                "verifiedData" to mapOf("hasUploadedId" to true, "idFront" to frontUrl, "idBack" to backUrl)
            )
            val response = ApiClient.apiService.submitOnboarding(body)
            if (response.isSuccessful && response.body()?.get("success") == true) {
                // Only the verification status changes; if no user is loaded, the value stays
                // null.
                repository._currentUser.value = repository._currentUser.value?.copy(verificationStatus = "PENDING")
                Result.success(Unit)
            } else {
                // Uses the server's error text when it is a string, otherwise a fixed fallback
                // message.
                Result.failure(Exception((response.body()?.get("error") as? String) ?: "فشل إرسال طلب التوثيق"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
