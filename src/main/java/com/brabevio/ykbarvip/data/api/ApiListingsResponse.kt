/*
 * Wraps a listings call: a success flag, a nullable listing list and nullable error text.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiListingsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("listings") val listings: List<ApiListingItem>? = null,
    @SerializedName("error") val error: String? = null
)
