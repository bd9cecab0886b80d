package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.domain.model.ProductVariant

private fun aiScanListingType(listingTypeState: State<ListingType>): ListingType {
    return listingTypeState.value
}

private fun aiScanCapturedImageUrl(capturedImageUrlState: State<String?>): String? {
    return capturedImageUrlState.value
}

private fun aiScanTargetType(targetTypeState: State<String>): String {
    return targetTypeState.value
}

private fun aiScanTargetAgeMin(targetAgeMinState: State<Int>): Int {
    return targetAgeMinState.value
}

private fun aiScanTargetAgeMax(targetAgeMaxState: State<Int>): Int {
    return targetAgeMaxState.value
}

private fun aiScanSize(sizeState: State<String>): String {
    return sizeState.value
}

private fun aiScanTitle(titleState: State<String>): String {
    return titleState.value
}

private fun aiScanDescription(descriptionState: State<String>): String {
    return descriptionState.value
}

private fun aiScanCategory(categoryState: State<String>): String {
    return categoryState.value
}

private fun aiScanCondition(conditionState: State<String>): String {
    return conditionState.value
}

private fun aiScanGender(genderState: State<String>): String {
    return genderState.value
}

private fun setAiScanPublishError(onPublishError: (String?) -> Unit, message: String?) {
    onPublishError(message)
}

/**
 * Multi-variant listings sum the per-variant stock; otherwise the regular
 * quantity selector is used.
 */
private fun aiScanTotalQuantity(listingTypeState: State<ListingType>, variants: List<ProductVariant>, quantityState: State<Int>): Int {
    // For example, variant stocks of 3 and 2 give 5 and quantityState is ignored; a non-variant
    // listing uses quantityState as it is.
    return if (listingTypeState.value == ListingType.MULTI_VARIANT_STOCK) variants.sumOf { it.stockQuantity } else quantityState.value
}

/**
 * Publishes the scanned listing through the repository, then on success adds a local copy and
 * calls onListingCreated. A failed Result is not thrown but reported through onPublishError.
 * The states are read-only views of the form, so reads after suspension see current values.
 */
internal suspend fun publishAiListing(
    repository: YkbarRepository,
    parsedPrice: Double,
    parsedOrigPrice: Double?,
    variants: SnapshotStateList<ProductVariant>,
    titleState: State<String>,
    descriptionState: State<String>,
    categoryState: State<String>,
    listingTypeState: State<ListingType>,
    capturedImageUrlState: State<String?>,
    conditionState: State<String>,
    targetTypeState: State<String>,
    genderState: State<String>,
    targetAgeMinState: State<Int>,
    targetAgeMaxState: State<Int>,
    sizeState: State<String>,
    quantityState: State<Int>,
    onListingCreated: () -> Unit,
    onPublishError: (String?) -> Unit
) {
    val type = aiScanListingType(listingTypeState)
    // Mother target forces female, ages 0–18
    val isMother = aiScanTargetType(targetTypeState) == "MOTHER"
    val targetGender = if (isMother) "female" else aiScanGender(genderState)
    val targetAgeMin = if (isMother) 0 else aiScanTargetAgeMin(targetAgeMinState)
    val targetAgeMax = if (isMother) 18 else aiScanTargetAgeMax(targetAgeMaxState)
    // Read once, so the local copy below matches what is published.
    val title = aiScanTitle(titleState).trim()
    val publishedVariants = variants.toList()
    val totalQuantity = aiScanTotalQuantity(listingTypeState, publishedVariants, quantityState)
    // Local insertion and the callback depend on this Result succeeding, so a failed publish
    // leaves no local copy.
    val result = repository.publishListing(
        title = title,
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
        totalQuantity = totalQuantity
    )

    if (result.isSuccess) {
        // Type, title, variants and stock are the published ones, not the form's current values:
        // those may have changed while suspended
        repository.addListing(
            Listing(
                title = title,
                description = aiScanDescription(descriptionState),
                price = parsedPrice,
                originalNewPrice = parsedOrigPrice,
                listingType = type,
                categoryId = aiScanCategory(categoryState),
                categoryName = aiScanCategory(categoryState),
                // A listing published without an uploaded image has no URL.
                primaryImageUrl = aiScanCapturedImageUrl(capturedImageUrlState) ?: "",
                variants = if (type == ListingType.MULTI_VARIANT_STOCK) publishedVariants else emptyList(),
                totalStock = totalQuantity,
                sellerId = "user_me",
                sellerName = "أنا",
                sellerRating = 5.0
            )
        )
        // Runs only after the local listing has been added.
        onListingCreated()
    }
    // Only a failed result writes an error; when the exception has no message, a fixed fallback
    // text is shown instead.
    result.exceptionOrNull()?.let { error ->
        setAiScanPublishError(
            onPublishError,
            error.message ?: "حدث خطأ أثناء نشر الإعلان"
        )
    }
}
