package com.brabevio.ykbarvip.domain.model

/** An in-app notification. */
data class AppNotification(
    val notificationId: String,
    val type: String,
    val title: String,
    val body: String,
    val referenceId: String?,
    val referenceType: String?,
    val isRead: Boolean,
    val createdAt: String,
    /** Title of the product this concerns, or null. */
    val productTitle: String? = null,
    /** Image of the product this concerns, or null. */
    val productImage: String? = null,
) {
    /** True when this notification is about a specific order/dispute. */
    val isOrderRelated: Boolean get() = referenceType == "ORDER" || referenceType == "DISPUTE"
}
