/*
 * Runs the checkout request on the IO dispatcher, passing every argument through unchanged, so
 * callers can suspend on it from the main thread; the result is exactly what
 * placeEscrowOrderRequest returns.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun placeEscrowOrder(
    listingId: String,
    quantity: Int,
    notes: String?,
    repository: YkbarRepository,
    variantId: String?,
    deliveryType: String?,
    paymentChannel: String?
): Result<String> = withContext(Dispatchers.IO) {
    placeEscrowOrderRequest(
        listingId = listingId,
        quantity = quantity,
        notes = notes,
        repository = repository,
        variantId = variantId,
        deliveryType = deliveryType,
        paymentChannel = paymentChannel
    )
}
