package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * Checkout reply; orderId is also the id of the order's chat room.
 */
data class ApiCheckoutResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("orderId") val orderId: String? = null,
    @SerializedName("error") val error: String? = null,
    @SerializedName("message") val message: String? = null
)
