/*
 * Bundles a live activity type, two lines of text and an optional target listing id.
 */
package com.brabevio.ykbarvip.engine

import com.brabevio.ykbarvip.domain.model.LiveActivityType

data class ActivityTemplate(
    val type: LiveActivityType,
    val text: String,
    val subText: String,
    val targetListingId: String?
)
