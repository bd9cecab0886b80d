/*
 * Enumerates escrow payment states, from no escrow through held funds to seller release or buyer
 * refund.
 */
package com.brabevio.ykbarvip.domain.model

enum class EscrowStatus {
    NONE,
    PAYMENT_PENDING,
    FUNDS_HELD_ESCROW,
    SHIPPED_OR_MEETUP_SCHEDULED,
    DELIVERED_CONFIRMED,
    DISPUTED,
    RELEASED_TO_SELLER,
    REFUNDED_TO_BUYER
}
