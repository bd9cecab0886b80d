package com.brabevio.ykbarvip.domain.model

/**
 * Kinds of live activity.
 */
enum class LiveActivityType {
    /**
     * Every LiveActivity must name one of these kinds, since its type has no default.
     */
    PURCHASE,
    NEW_LISTING,
    SAVINGS_CELEBRATION,
    ESCROW_RELEASE,
    VERIFIED_SELLER
}
