package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * Register reply; user, sessionToken, error and message are null when their JSON key is absent.
 */
data class ApiRegisterResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("user") val user: ApiSessionDto? = null,
    @SerializedName("sessionToken") val sessionToken: String? = null,
    @SerializedName("error") val error: String? = null,
    @SerializedName("message") val message: String? = null
)
