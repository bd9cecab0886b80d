/*
 * Gson-mapped reply to an AI describe request: a success flag with an optional description or
 * error text.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiAiDescribeResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("description") val description: String? = null,
    @SerializedName("error") val error: String? = null
)
