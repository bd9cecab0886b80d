package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.domain.model.ProductVariant

private fun aiScanListingType(listingTypeState: MutableState<ListingType>): ListingType {
    return listingTypeState.value
}

private fun aiScanCapturedImageUrl(capturedImageUrlState: MutableState<String?>): String? {
    return capturedImageUrlState.value
}

private fun aiScanTargetType(targetTypeState: MutableState<String>): String {
    return targetTypeState.value
}

private fun aiScanTargetAgeMin(targetAgeMinState: MutableIntState): Int {
    return targetAgeMinState.intValue
}

private fun aiScanTargetAgeMax(targetAgeMaxState: MutableIntState): Int {
    return targetAgeMaxState.intValue
}

private fun aiScanSize(sizeState: MutableState<String>): String {
    return sizeState.value
}

private fun aiScanTitle(titleState: MutableState<String>): String {
    return titleState.value
}

private fun aiScanDescription(descriptionState: MutableState<String>): String {
    return descriptionState.value
}

private fun aiScanCategory(categoryState: MutableState<String>): String {
    return categoryState.value
}

private fun aiScanCondition(conditionState: MutableState<String>): String {
    return conditionState.value
}

private fun aiScanGender(genderState: MutableState<String>): String {
    return genderState.value
}

private fun setAiScanPublishError(publishErrorState: MutableState<String?>, message: String?) {
    publishErrorState.value = message
}

/**
 * Multi-variant listings sum the per-variant stock; otherwise the regular
 * quantity selector is used.
 */
private fun aiScanTotalQuantity(listingTypeState: MutableState<ListingType>, variants: List<ProductVariant>, quantityState: MutableIntState): Int {
    // For example, variant stocks of 3 and 2 give 5 and quantityState is ignored; a non-variant
    // listing uses quantityState as it is.
    return if (listingTypeState.value == ListingType.MULTI_VARIANT_STOCK) variants.sumOf { it.stockQuantity } else quantityState.intValue
}

/**
 * Publishes the scanned listing through the repository, then on success adds a local copy and
 * calls onListingCreated. A failed Result is not thrown but reported through publishErrorState.
 */
internal suspend fun publishAiListing(
    repository: YkbarRepository,
    parsedPrice: Double,
    parsedOrigPrice: Double?,
    variants: SnapshotStateList<ProductVariant>,
    titleState: MutableState<String>,
    descriptionState: MutableState<String>,
    categoryState: MutableState<String>,
    listingTypeState: MutableState<ListingType>,
    capturedImageUrlState: MutableState<String?>,
    conditionState: MutableState<String>,
    targetTypeState: MutableState<String>,
    genderState: MutableState<String>,
    targetAgeMinState: MutableIntState,
    targetAgeMaxState: MutableIntState,
    sizeState: MutableState<String>,
    quantityState: MutableIntState,
    onListingCreated: () -> Unit,
    publishErrorState: MutableState<String?>
) {
    val type = aiScanListingType(listingTypeState)
    // Mother target forces female, ages 0–18
    val isMother = aiScanTargetType(targetTypeState) == "MOTHER"
    val targetGender = if (isMother) "female" else aiScanGender(genderState)
    val targetAgeMin = if (isMother) 0 else aiScanTargetAgeMin(targetAgeMinState)
    val targetAgeMax = if (isMother) 18 else aiScanTargetAgeMax(targetAgeMaxState)
    // Local insertion and the callback depend on this Result succeeding, so a failed publish
    // leaves no local copy.
    val result = repository.publishListing(
        title = aiScanTitle(titleState).trim(),
        description = aiScanDescription(descriptionState),
        price = parsedPrice,
        originalPrice = parsedOrigPrice,
        category = aiScanCategory(categoryState),
        listingType = type,
        imageUrl = aiScanCapturedImageUrl(capturedImageUrlState),
        condition = aiScanCondition(conditionState),
        targetGender = targetGender,
        targetAgeMin = targetAgeMin,
        targetAgeMax = targetAgeMax,
        size = aiScanSize(sizeState),
        totalQuantity = aiScanTotalQuantity(listingTypeState, variants, quantityState)
    )

    if (result.isSuccess) {
        // Re-read after publishing; the state may have changed while suspended
        val listingType = aiScanListingType(listingTypeState)
        repository.addListing(
            Listing(
                title = aiScanTitle(titleState).trim(),
                description = aiScanDescription(descriptionState),
                price = parsedPrice,
                originalPrice = parsedOrigPrice,
                listingType = listingType,
                hasVariants = listingType == ListingType.MULTI_VARIANT_STOCK,
                section = "general",
                category = aiScanCategory(categoryState),
                imageUrl = aiScanCapturedImageUrl(capturedImageUrlState)!!,
                variants = if (listingType == ListingType.MULTI_VARIANT_STOCK) variants.toList() else emptyList(),
                stockQuantity = if (listingType == ListingType.MULTI_VARIANT_STOCK) variants.sumOf { it.stockQuantity } else 1,
                sellerId = "user_me",
                sellerName = "أنا",
                rating = 5.0
            )
        )
        // Runs only after the local listing has been added.
        onListingCreated()
    }
    // Only a failed result writes an error; when the exception has no message, a fixed fallback
    // text is shown instead.
    result.exceptionOrNull()?.let { error ->
        setAiScanPublishError(
            publishErrorState,
            error.message ?: "حدث خطأ أثناء نشر الإعلان"
        )
    }
}
