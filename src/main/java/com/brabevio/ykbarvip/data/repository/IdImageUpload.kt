/*
 * Uploads one image file as a multipart form with the username and the fixed category user, and
 * turns the reply into a Result holding the returned URL or an error.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

import java.io.File

import kotlin.Result

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** رفع صورة الهوية، مع القيمة `user` في الحقل الثالث. */
internal class IdImageUpload(
    private val file: File,
    private val username: String,
) {
    suspend operator fun invoke(): Result<String> {
        return try {
            val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
            val multipartBody = MultipartBody.Part.createFormData(
                "file",
                file.name,
                requestFile
            )

            val apiService = ApiClient.getUploadService()
            val username = this.username.toRequestBody("text/plain".toMediaTypeOrNull())
            val category = "user".toRequestBody("text/plain".toMediaTypeOrNull())
            val response = apiService.uploadFile(multipartBody, username, category)

            val body = response.body()
            // Success needs an HTTP 2xx, success true and a non-blank url; a 200 carrying success
            // false or an empty url still fails.
            if (response.isSuccessful && body?.success == true && !body.url.isNullOrBlank()) {
                Result.success(body.url)
            } else {
                // The server's error text wins; a null body or missing error falls back to the
                // fixed message.
                Result.failure(Exception(body?.error ?: "فشل رفع الصورة"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
