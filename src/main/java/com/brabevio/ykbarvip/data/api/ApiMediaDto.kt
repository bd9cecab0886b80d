/*
 * Holds a listing's media: one optional primary entry and an optional gallery list.
 */
package com.brabevio.ykbarvip.data.api

import com.google.gson.annotations.SerializedName

data class ApiMediaDto(
    @SerializedName("primary") val primary: String? = null,
    @SerializedName("gallery") val gallery: List<String>? = null
)
