/*
 * Builds a single-item checkout payload, sends it, and turns the reply into the new order id,
 * refreshing the wallet before returning success; unsuccessful replies and thrown exceptions both
 * become failures.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

suspend fun placeEscrowOrderRequest(
    listingId: String,
    quantity: Int,
    notes: String?,
    repository: YkbarRepository,
    variantId: String?,
    deliveryType: String?,
    paymentChannel: String?
): Result<String> = try {
    // Null optional fields are left out of the map rather than sent as null; for example,
    // variantId "v1" yields the item {listingId, quantity, variantId: "v1"}.
    val payload = buildMap<String, Any> {
        put(
            "items",
            listOf(
                mapOf(
                    "listingId" to listingId,
                    "quantity" to quantity
                ) + listOfNotNull(variantId?.let { "variantId" to it })
            )
        )
        if (notes != null) put("notes", notes)
        if (deliveryType != null) put("deliveryType", deliveryType)
        if (paymentChannel != null) put("paymentChannel", paymentChannel)
    }

    val response = ApiClient.apiService.checkout(payload)
    val body = response.body()

    if (response.isSuccessful && body?.success == true && !body.orderId.isNullOrBlank()) {
        repository.refreshWallet()
        Result.success(body.orderId)
    } else {
        // The failure message falls back from error to message and then to a fixed text.
        Result.failure(
            Exception(
                body?.error
                    ?: body?.message
                    ?: "فشل إتمام عملية الشراء، يرجى المحاولة مرة أخرى"
            )
        )
    }
} catch (e: Exception) {
    Result.failure(e)
}
