/*
 * Sends the title, category, condition and optional note and image URL to the AI describe endpoint
 * and returns the generated text. The progress callback is told GENERATING before the request. A
 * non-2xx reply, a success flag that isn't true, a blank description or any exception all become
 * Result.failure.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

/**
 * Asks the API to generate a listing description.
 *
 * Returns the generated description string on success.
 */
suspend fun YkbarRepository.generateAiDescription(
    title: String,
    category: String,
    condition: String,
    briefNote: String? = null,
    imageUrl: String? = null,
    onProgress: ((AiScanProgress) -> Unit)? = null
): Result<String> {
    return try {
        val body = mutableMapOf<String, Any>(
            "title" to title,
            "category" to category,
            "condition" to condition,
            "sellerType" to "mother"
        )
        // briefNote is added whenever it is non-null, even if blank, unlike imageUrl below.
        briefNote?.let { body["briefNote"] = it }
        imageUrl?.takeIf { it.isNotBlank() }?.let { body["imageUrl"] = it }
        // Reported once, just before the request; no later stage is reported here.
        onProgress?.invoke(AiScanProgress.GENERATING)
        val response = ApiClient.apiService.aiDescribe(body)
        val respBody = response.body()
        // success must be exactly true, so a null body or a missing flag counts as failure.
        if (!response.isSuccessful || respBody?.success != true) {
            return Result.failure(Exception(respBody?.error ?: "تعذّر توليد الوصف، حاولي مرة أخرى"))
        }
        val description = respBody.description
        // A reply flagged successful but with a null or blank description still fails.
        if (description.isNullOrBlank()) {
            return Result.failure(Exception(respBody.error ?: "تعذّر توليد الوصف، حاولي مرة أخرى"))
        }
        Result.success(description)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
