package com.brabevio.ykbarvip.domain.model

/**
 * Represents a Mom's wallet balance & savings metrics.
 */
data class MomWallet(
    val availableBalance: Double = 2500.0,
    val reservedEscrowBalance: Double = 450.0, // Amount held in escrow
    val totalLifetimeSavings: Double = 8400.0
)
