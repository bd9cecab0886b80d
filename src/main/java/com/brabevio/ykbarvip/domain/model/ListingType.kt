package com.brabevio.ykbarvip.domain.model

/**
 * Listing defaults to SINGLE_USED_ITEM, with totalStock defaulting to 1.
 */
enum class ListingType {
    SINGLE_USED_ITEM,     // Tek adet ikinci el
    MULTI_VARIANT_STOCK   // Farklı beden/renklerle çok stok
}
