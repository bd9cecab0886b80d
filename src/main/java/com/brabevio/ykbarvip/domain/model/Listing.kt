/*
 * Listing carries one marketplace listing's product, seller, catalog, image, stock and engagement
 * data as an immutable value. Two computed getters compare price with the optional new-item price.
 */
package com.brabevio.ykbarvip.domain.model

import java.util.UUID

/**
 * Default id and createdAt are generated on each construction, so two listings built from the same
 * other arguments differ, while copy() keeps both values.
 */
data class Listing(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val description: String,
    val price: Double,
    val originalNewPrice: Double? = null, // Tasarruf hesabında kıyaslanan yeni ürün fiyatı
    val condition: ListingCondition = ListingCondition.LIKE_NEW,
    val listingType: ListingType = ListingType.SINGLE_USED_ITEM,
    val isBrandOriginal: Boolean = false,
    val brandName: String? = null,
    
    // Satıcı bilgileri
    val sellerId: String,
    val sellerName: String,
    val sellerAvatar: String? = null,
    val sellerRating: Double = 5.0,
    val isSellerVerified: Boolean = true,
    val isMerchant: Boolean = false,
    
    // Katalog eşleşmesi
    val categoryId: String,
    val categoryName: String,
    val targetStageId: String? = null,
    
    // Fotoğraf/Görsel yapısı
    val primaryImageUrl: String,
    val galleryImages: List<String> = emptyList(),
    
    // Varyasyon & Stok
    val variants: List<ProductVariant> = emptyList(),
    val totalStock: Int = 1,
    
    // Metadata & Etkileşim
    val viewCount: Int = 0,

    val likesCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val status: String? = null
) {
    // Yardımcı hesaplamalar
    val estimatedSavings: Double
        get() = if (originalNewPrice != null && originalNewPrice > price) {
            // This is zero when no new price is set or it is not above price, e.g. 100 versus 60
            // gives 40.0.
            originalNewPrice - price
        } else 0.0

    /**
     * The zero guard prevents division by zero, and toInt truncates toward zero, e.g. new price 30
     * and price 20 give 33.33 and then 33.
     */
    val savingsPercentage: Int
        get() = if (originalNewPrice != null && originalNewPrice > 0) {
            (((originalNewPrice - price) / originalNewPrice) * 100).toInt()
        } else 0
}
