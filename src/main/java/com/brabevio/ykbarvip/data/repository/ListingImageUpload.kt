/*
 * Does the same multipart upload as the identity image but tags it store in the category field.
 * The file part, the username part and the category part go to the upload service in that order,
 * and the reply becomes a Result with the image URL.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

import java.io.File

import kotlin.Result

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** رفع صورة إعلان المتجر، مع القيمة `store` في الحقل الثالث. */
internal class ListingImageUpload(
    private val file: File,
    private val username: String,
) {
    suspend operator fun invoke(): Result<String> {
        return try {
            // toMediaTypeOrNull returns null for an unparsable type, so the part would go untyped
            // rather than throw.
            val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
            val multipartBody = MultipartBody.Part.createFormData(
                "file",
                file.name,
                requestFile
            )

            val apiService = ApiClient.getUploadService()
            // Shadows the field; this.username reaches the raw constructor string.
            val username = this.username.toRequestBody("text/plain".toMediaTypeOrNull())
            val category = "store".toRequestBody("text/plain".toMediaTypeOrNull())
            val response = apiService.uploadFile(multipartBody, username, category)

            val body = response.body()
            if (response.isSuccessful && body?.success == true && !body.url.isNullOrBlank()) {
                Result.success(body.url)
            } else {
                Result.failure(Exception(body?.error ?: "فشل رفع الصورة"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
