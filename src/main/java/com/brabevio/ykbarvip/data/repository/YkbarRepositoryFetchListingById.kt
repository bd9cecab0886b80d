package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.api.TimeoutPolicy
import com.brabevio.ykbarvip.data.api.withStandardRetry
import com.brabevio.ykbarvip.data.api.withTimeout
import com.brabevio.ykbarvip.domain.model.Listing
import java.net.URLEncoder
import okhttp3.Request

/**
 * Fetches a single listing by ID from the API and puts it at the front of the local listings state.
 *
 * [includeInactive] — true = any status is accepted.
 *                     false = LIVE_STATUSES only.
 */
suspend fun YkbarRepository.fetchListingById(id: String, includeInactive: Boolean): Result<Listing> {
    return try {
        // Without a token the request goes out with no Authorization header.
        val token = ApiClient.authToken()

        // The id is URL-encoded so characters like '/' or '?' stay inside one path segment.
        val urlBuilder = Request.Builder()
            .url("${ApiClient.baseUrl}api/listings/${URLEncoder.encode(id, "UTF-8")}")
            .apply { token?.let { header("Authorization", "Bearer $it") } }

        val request  = urlBuilder.withStandardRetry().withTimeout(TimeoutPolicy.READ).build()
        // execute() blocks the calling thread until the response arrives or the timeout fires.
        val response = ApiClient.okHttpClient.newCall(request).execute()
        val body     = response.body?.string() ?: ""

        if (!response.isSuccessful) {
            // Error bodies that are not a JSON object fall back to the generic message.
            val errMsg = runCatching {
                @Suppress("UNCHECKED_CAST")
                ApiClient.gson.fromJson(body, Map::class.java) as? Map<String, Any>
            }.getOrNull()?.get("error")?.toString() ?: "تعذّر تحميل المنتج"
            return Result.failure(Exception(errMsg))
        }

        @Suppress("UNCHECKED_CAST")
        val json = ApiClient.gson.fromJson(body, Map::class.java) as? Map<String, Any>
            ?: return Result.failure(Exception("تعذّر تحميل المنتج"))

        // A listing whose status is null passes the live-status check below.
        val listing = parseSingleListing(json)
            ?: return Result.failure(Exception("المنتج غير موجود"))

        // Unless inactive listings are allowed, only live listings are returned
        if (!includeInactive && listing.status != null && listing.status !in YkbarRepository.LIVE_STATUSES) {
            return Result.failure(Exception("هذا المنتج لم يعد متاحاً للبيع"))
        }

        // Merge into local state (replace any existing copy and prepend)
        val current = _listings.value.toMutableList()
        current.removeAll { it.id == listing.id }
        current.add(0, listing)
        _listings.value = current

        Result.success(listing)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
