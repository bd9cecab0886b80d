package com.brabevio.ykbarvip.ui.components

import android.content.ContentResolver
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.io.File
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Wraps one ImageCapture use case with the executor its callbacks run on; each capture call issues
 * exactly one takePicture.
 */
class CameraCaptureHandle(
    val imageCapture: ImageCapture,
    val executor: Executor,
) {
    /**
     * Suspends until the camera has saved the photo. Resolves with the file
     * behind the saved Uri when that is a `file://` Uri with a non-blank path,
     * otherwise with [photoFile]. A capture error cancels the continuation
     * with the [ImageCaptureException].
     */
    suspend fun capture(photoFile: File): File = suspendCancellableCoroutine { cont ->
        val options = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        imageCapture.takePicture(
            options,
            executor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(results: ImageCapture.OutputFileResults) {
                    val saved = results.savedUri
                    val resolved = if (saved != null && saved.scheme == ContentResolver.SCHEME_FILE) {
                        saved.path?.takeIf { it.isNotBlank() }?.let { File(it) } ?: photoFile
                    } else {
                        photoFile
                    }
                    // Guarded so a continuation already cancelled or completed is never resumed
                    // again.
                    if (cont.isActive) cont.resume(resolved)
                }

                override fun onError(exception: ImageCaptureException) {
                    if (cont.isActive) cont.cancel(exception)
                }
            },
        )
    }

    /** Captures into a new temp file (the app cache dir on Android) via [capture]. */
    suspend fun takePhotoAsFile(): File = capture(File.createTempFile("listing_", ".jpg"))

    /** Captures into [photoFile] via [capture]. */
    suspend fun takePicture(photoFile: File): File = capture(photoFile)
}
