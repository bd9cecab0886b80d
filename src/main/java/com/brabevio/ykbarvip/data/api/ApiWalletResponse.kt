package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * Wallet reply; the three balances are in EGP.
 */
data class ApiWalletResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("availableBalance") val availableBalance: Double = 0.0,
    @SerializedName("reservedEscrowBalance") val reservedEscrowBalance: Double = 0.0,
    @SerializedName("totalLifetimeSavings") val totalLifetimeSavings: Double = 0.0,
    @SerializedName("error") val error: String? = null
)
