/*
 * Files a support ticket for a user with the trimmed reason and wraps the outcome in a Result.
 * Network or other exceptions are caught and returned as a failure.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import org.json.JSONObject

// ─── createSupportTicket ────────────────────────────────────────────────────
internal class CreateSupportTicketBlock(
    private val userId: String,
    private val reason: String,
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val response = ApiClient.apiService.createSupportTicket(
                mapOf("userId" to userId, "reason" to reason.trim())
            )
            // Any 2xx status counts as success; the response body is never read.
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                val errorText = response.errorBody()?.string().orEmpty()
                // A missing "error" key, an empty error body or unparsable JSON all produce the
                // fixed fallback message.
                val err = runCatching { JSONObject(errorText).optString("error", "\u0641\u0634\u0644 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0637\u0644\u0628") }.getOrDefault("\u0641\u0634\u0644 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0637\u0644\u0628")
                Result.failure(Exception(err))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
