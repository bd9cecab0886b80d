/*
 * Summarizes one order and checks its status string against a fixed set of statuses under which
 * money stays in escrow.
 */
package com.brabevio.ykbarvip.domain.model

data class OrderSummary(
    val orderId: String,
    val totalAmount: Double,
    val status: String,
    val escrowStatus: String? = null,
    val createdAt: String? = null
) {
    /** Statuses where money is still locked in escrow */
    fun isEscrowHeld(): Boolean = status in ESCROW_HELD_STATUSES

    companion object {
        /**
         * Matching is exact and case-sensitive, so a lowercase "pending" returns false.
         */
        val ESCROW_HELD_STATUSES = setOf("PENDING", "CONFIRMED", "SHIPPED", "DELIVERED", "DISPUTED")
    }
}
