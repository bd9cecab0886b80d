/*
 * Holds one listing as the server's JSON describes it, read by Gson through the @SerializedName
 * key on each constructor property. Only listingId, title, price and status are non-null; every
 * other field is nullable, and media and seller nest their own DTOs.
 */
package com.brabevio.ykbarvip.data.api

import com.brabevio.ykbarvip.domain.model.ProductVariant
import com.google.gson.annotations.SerializedName

/**
 * Variants parse straight into the domain ProductVariant type, so changing that model also changes
 * the JSON this item accepts. Age bounds arrive as Double.
 */
data class ApiListingItem(
    @SerializedName("listingId") val listingId: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("basePrice") val basePrice: Double? = null,
    @SerializedName("price") val price: Double,
    @SerializedName("commission") val commission: Double? = null,
    @SerializedName("status") val status: String,
    @SerializedName("media") val media: ApiMediaDto? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("targetAgeMin") val targetAgeMin: Double? = null,
    @SerializedName("targetAgeMax") val targetAgeMax: Double? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("quantity") val quantity: Int? = 1,
    @SerializedName("size") val size: String? = null,
    @SerializedName("seller") val seller: ApiSellerDto? = null,
    @SerializedName("sellerId") val sellerId: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("targetType") val targetType: String? = null,
    @SerializedName("isSwapEligible") val isSwapEligible: Boolean? = false,
    @SerializedName("variants") val variants: List<ProductVariant>? = null
)
