/*
 * Marks one order as COMPLETED through the API and, once the server confirms it, refreshes the
 * repository's wallet. It reports the outcome as a Result instead of throwing.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

// ─── completeOrder ──────────────────────────────────────────────────────────
internal class CompleteOrderBlock(
    private val orderId: String,
    private val repository: YkbarRepository,
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val response = ApiClient.apiService.updateOrderStatus(
                mapOf("orderId" to orderId, "newStatus" to "COMPLETED")
            )

            // Success needs a 2xx status and a body whose "success" entry is Boolean true. A
            // missing body or any other value lands here, using the body's "error" string or a
            // fixed fallback message.
            if (!response.isSuccessful || response.body()?.get("success") != true) {
                val body = response.body()
                val errorMsg = body?.get("error") as? String
                    ?: "\u0641\u0634\u0644 \u062a\u0623\u0643\u064a\u062f \u0627\u0644\u0627\u0633\u062a\u0644\u0627\u0645\u060c \u064a\u0631\u062c\u0649 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649"
                return Result.failure(Exception(errorMsg))
            }
            // This runs only after a confirmed success. If it throws, the catch below reports a
            // failure anyway.
            repository.refreshWallet()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
