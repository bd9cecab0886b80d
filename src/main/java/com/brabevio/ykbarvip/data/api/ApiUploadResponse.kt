package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

/**
 * Upload reply; url is the absolute address the file is served back from.
 */
data class ApiUploadResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("url") val url: String? = null,
    @SerializedName("error") val error: String? = null
)
