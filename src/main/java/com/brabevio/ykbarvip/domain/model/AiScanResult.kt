/*
 * Result of an AI scan of an item: detected title, category, brand, condition, new and resale
 * price estimates, features and suggested description.
 */
package com.brabevio.ykbarvip.domain.model

data class AiScanResult(
    val detectedTitle: String,
    val detectedCategory: String,
    val isBrand: Boolean,
    val brandName: String?,
    val condition: ListingCondition,
    val estimatedRetailPriceNew: Double,
    val recommendedResalePrice: Double,
    val detectedFeatures: List<String> = emptyList(),
    val suggestedDescription: String
)
