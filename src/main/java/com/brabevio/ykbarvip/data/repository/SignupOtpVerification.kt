/*
 * Sends the emailed signup code for checking and reports either plain success or a failure
 * carrying the server's message.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

import kotlin.Result

/** توثيق البريد بعد إرسال رمز التسجيل. */
internal class SignupOtpVerification(
    private val email: String,
    private val otp: String,
) {
    suspend operator fun invoke(): Result<Boolean> {
        return try {
            val body = mapOf(
                "email" to email.trim().lowercase(),
                "otp" to otp.trim(),
            )
            val response = ApiClient.apiService.verifySignupOtp(body)
            // Only a Boolean true under success passes; a string "true" does not.
            if (response.isSuccessful && response.body()?.get("success") == true) {
                Result.success(true)
            } else {
                val err = response.body()?.get("error")?.toString()
                    ?: "رمز التحقق غير صحيح أو منتهي الصلاحية"
                Result.failure(Exception(err))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
