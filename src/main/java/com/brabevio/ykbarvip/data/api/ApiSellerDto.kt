package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * Seller summary carried by a listing.
 */
data class ApiSellerDto(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("rating") val rating: Double? = null,
    @SerializedName("isVerified") val isVerified: Boolean? = null,
    @SerializedName("isMerchant") val isMerchant: Boolean? = null
)
