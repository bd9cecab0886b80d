package com.brabevio.ykbarvip.domain.model

import java.util.UUID

/**
 * A single live activity item.
 */
data class LiveActivity(
    val id: String = UUID.randomUUID().toString(),
    val type: LiveActivityType,
    val text: String,
    val subText: String,
    val city: String,
    val timeAgo: String,
    val targetListingId: String? = null,
    val emoji: String = "🌸"
)
