/*
 * Publishes a new listing by turning the constructor fields into a request map and sending it
 * through ApiClient's createListing call on the IO dispatcher. Most text fields are trimmed, the
 * swap flag is always false, the gallery is always empty, and the target type comes from the
 * repository's deriveTargetType. The call returns a Result holding the new listing id, and any
 * thrown exception is returned as a failure rather than rethrown.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.domain.model.ListingType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ======================================
// Offer Operations
// ======================================

internal class PublishListingCall(
    private val listingType: ListingType,
    private val title: String,
    private val description: String,
    private val price: Double,
    private val categoryName: String,
    private val quantity: Int,
    private val repository: YkbarRepository,
    private val condition: String,
    private val gender: String,
    private val targetAgeMin: Int,
    private val targetAgeMax: Int,
    private val size: String,
    private val originalPrice: Double?,
    private val primaryImageUrl: String?
) {
    /**
     * withContext moves the network call onto the IO pool, so callers can invoke this from the
     * main thread inside a coroutine.
     */
    suspend operator fun invoke(): Result<String> = withContext(Dispatchers.IO) {
        try {
            // Blank or missing image falls back to the default placeholder asset
            val primaryImage = primaryImageUrl?.ifBlank { null}
                ?: "/assets/placeholders/listing-default.webp"
            // condition and gender are sent untrimmed, unlike the other strings, and originalPrice
            // may go in as a null entry.
            val requestBody = mapOf(
                "title" to title.trim(),
                "description" to description.trim(),
                "price" to price,
                "categoryName" to categoryName.trim(),
                "quantity" to quantity,
                "targetType" to repository.deriveTargetType(listingType),
                "isSwapEligible" to false,
                "condition" to condition,
                "gender" to gender,
                "targetAgeMin" to targetAgeMin,
                "targetAgeMax" to targetAgeMax,
                "size" to size.trim(),
                "originalPrice" to originalPrice,
                "media" to mapOf(
                    "primary" to primaryImage,
                    "gallery" to emptyList<Map<String, String>>()
                )
            )

            val response = ApiClient.apiService.createListing(requestBody)
            val respBody = response.body()
            // Success needs an HTTP success code, a non-null body and a "success" value that
            // equals Boolean true; a string "true" would fall into the failure branch.
            if (response.isSuccessful && respBody != null && respBody["success"] == true) {
                val listing = respBody["listing"] as? Map<String, Any?>
                // A missing listing object or id still yields success, so {"success": true} alone
                // gives Result.success("").
                val listingId = listing?.get("listing_id")?.toString() ?: ""
                Result.success(listingId)
            } else {
                // The server's "error" field is used when present; otherwise a fixed fallback
                // message is used, including when the body is null.
                val errorMsg = respBody?.get("error")?.toString() ?: "حدث خطأ أثناء نشر الإعلان"
                Result.failure(Exception(errorMsg))
            }

        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
