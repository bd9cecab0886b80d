package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.domain.model.ProductVariant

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
    val type = listingTypeState.value
    // Mother target forces female, ages 0–18
    val isMother = targetTypeState.value == "MOTHER"
    val targetGender = if (isMother) "female" else genderState.value
    val targetAgeMin = if (isMother) 0 else targetAgeMinState.value
    val targetAgeMax = if (isMother) 18 else targetAgeMaxState.value
    // Read once, so the local copy below matches what is published.
    val title = titleState.value.trim()
    val publishedVariants = variants.toList()
    val totalQuantity = aiScanTotalQuantity(listingTypeState, publishedVariants, quantityState)
    // Local insertion and the callback depend on this Result succeeding, so a failed publish
    // leaves no local copy.
    val result = repository.publishListing(
        title = title,
        description = descriptionState.value,
        price = parsedPrice,
        originalPrice = parsedOrigPrice,
        category = categoryState.value,
        listingType = type,
        imageUrl = capturedImageUrlState.value,
        condition = conditionState.value,
        targetGender = targetGender,
        targetAgeMin = targetAgeMin,
        targetAgeMax = targetAgeMax,
        size = sizeState.value,
        totalQuantity = totalQuantity
    )

    if (result.isSuccess) {
        // Type, title, variants and stock are the published ones, not the form's current values:
        // those may have changed while suspended
        repository.addListing(
            Listing(
                title = title,
                description = descriptionState.value,
                price = parsedPrice,
                originalNewPrice = parsedOrigPrice,
                listingType = type,
                categoryId = categoryState.value,
                categoryName = categoryState.value,
                // A listing published without an uploaded image has no URL.
                primaryImageUrl = capturedImageUrlState.value ?: "",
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
        onPublishError(
            error.message ?: "حدث خطأ أثناء نشر الإعلان"
        )
    }
}
