package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the server sends it; verificationStatus is UNVERIFIED, PENDING, VERIFIED
 * or REJECTED.
 */
data class ApiSessionDto(
    @SerializedName("userId") val userId: String,
    @SerializedName("username") val username: String,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phoneNumber") val phoneNumber: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("verificationStatus") val verificationStatus: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("sessionToken") val sessionToken: String? = null
)
