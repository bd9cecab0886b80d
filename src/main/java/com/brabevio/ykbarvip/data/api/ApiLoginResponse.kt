/*
 * Carries a login result: a success flag, optional message and error text, and an optional session
 * token next to a nested session object.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiLoginResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null,
    @SerializedName("error") val error: String? = null,
    @SerializedName("sessionToken") val sessionToken: String? = null,
    @SerializedName("session") val session: ApiSessionDto? = null
)
