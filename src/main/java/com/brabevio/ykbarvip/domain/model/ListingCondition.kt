package com.brabevio.ykbarvip.domain.model

/**
 * Declared from newest to most worn; Listing defaults to LIKE_NEW.
 */
enum class ListingCondition {
    NEW_WITH_TAGS,   // Yeni - Etiketli
    LIKE_NEW,        // Çok iyi / Kullanılmamış gibi 
    VERY_GOOD,       // İyi düzeyde kullanılmış
    GOOD             // Orta düzeyde işlenmiş
}
