/*
 * Describes one product variant; when no id is given, each instance gets a fresh random UUID
 * string.
 */
package com.brabevio.ykbarvip.domain.model

import java.util.UUID

data class ProductVariant(
    val id: String = UUID.randomUUID().toString(),
    val colorName: String,
    val colorHex: String? = null,
    val size: String? = null,
    val stockQuantity: Int = 1,
    val additionalPrice: Double = 0.0
)
