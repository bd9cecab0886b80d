package com.brabevio.ykbarvip.ui.screens.listing

import com.brabevio.ykbarvip.ui.components.CameraCaptureHandle

import java.io.File

/**
 * Captures the current camera frame into [photoFile] via
 * [CameraCaptureHandle.capture] and returns its result.
 */
class CapturePhotoCall(
    private val handle: CameraCaptureHandle,
    private val photoFile: File,
) {
    /**
     * Must run in a coroutine; the capture result is returned unchanged.
     */
    suspend operator fun invoke() = handle.capture(photoFile)
}
