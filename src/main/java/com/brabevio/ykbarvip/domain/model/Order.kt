package com.brabevio.ykbarvip.domain.model

import java.util.UUID

/**
 * Represents a user order with its escrow status and delivery type.
 */
data class Order(
    val orderId: String = UUID.randomUUID().toString(),
    val listingId: String,
    val listingTitle: String,
    val listingImage: String,
    val selectedVariant: ProductVariant? = null,
    val quantity: Int = 1,
    val unitPrice: Double,
    val totalAmount: Double,
    val escrowStatus: EscrowStatus = EscrowStatus.FUNDS_HELD_ESCROW,
    val deliveryType: DeliveryType = DeliveryType.SAFE_MEETUP,
    val buyerId: String,
    val buyerName: String,
    val sellerId: String,
    val sellerName: String,
    val meetupLocationNote: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
