/*
 * Opens a dispute on an order with the trimmed reason and wraps the outcome in a Result. Only the
 * HTTP status decides success, and any thrown exception becomes a failure.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import org.json.JSONObject

// ─── createDispute ──────────────────────────────────────────────────────────
internal class CreateDisputeBlock(
    private val orderId: String,
    private val reason: String,
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val response = ApiClient.apiService.createDispute(
                mapOf("orderId" to orderId, "reason" to reason.trim())
            )
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                val errorText = response.errorBody()?.string().orEmpty()
                // The server's JSON "error" field is used when present. An empty or non-JSON error
                // body makes JSONObject throw, and getOrDefault then gives the same fallback.
                val err = runCatching { JSONObject(errorText).optString("error", "\u0641\u0634\u0644 \u0641\u062a\u062d \u0627\u0644\u0646\u0632\u0627\u0639") }.getOrDefault("\u0641\u0634\u0644 \u0641\u062a\u062d \u0627\u0644\u0646\u0632\u0627\u0639")
                Result.failure(Exception(err))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
