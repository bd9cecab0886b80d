package com.brabevio.ykbarvip.ui.screens.listing

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.CameraCaptureHandle
import com.brabevio.ykbarvip.ui.components.CameraPreviewWithCapture
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Draws the camera preview, a thumbnail of the last capture and a capture button, stacked in one
 * Box. All state is hoisted, so every write here goes to the caller's MutableState.
 */
@Composable
internal fun ColumnScope.AiScanCardContent(
    context: Context,
    scope: CoroutineScope,
    repository: YkbarRepository,
    title: MutableState<String>,
    category: MutableState<String>,
    condition: MutableState<String>,
    description: MutableState<String>,
    cameraPermissionGranted: MutableState<Boolean>,
    captureHandle: MutableState<CameraCaptureHandle?>,
    scanError: MutableState<String?>,
    capturedImageFile: MutableState<File?>,
    isScanning: MutableState<Boolean>,
    scanProgress: MutableState<Float>,
    capturedImageUrl: MutableState<String?>,
    notes: MutableState<String>,
    hasAiResult: MutableState<Boolean>
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Without camera permission no preview is shown, so captureHandle stays as the caller left
        // it and a tap can only hit the not-ready branch.
        if (cameraPermissionGranted.value) {
            // The prompt is rebuilt from the current title and category on each recomposition.
            CameraPreviewWithCapture(
                modifier = Modifier.fillMaxSize(),
                onHandle = { captureHandle.value = it },
                onError = { scanError.value = it },
                analysisPrompt = "${title.value} ${category.value}"
            )
        } else {
            Text(
                text = "اسمحي بالكاميرا لالتقاط صورة المنتج 📸",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Declared after the preview so it is drawn above it. It appears only once a capture file
        // exists.
        capturedImageFile.value?.let { file ->
            YkbarAsyncImage(
                model = file,
                contentDescription = "الصورة الملتقطة",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(10.dp)
                    .size(64.dp)
                    .border(2.dp, Color.White, RoundedCornerShape(12.dp)),
                shape = RoundedCornerShape(12.dp),
                contentScale = ContentScale.Crop
            )
        }

        // The busy check comes before the handle check, so taps while a scan is running are
        // ignored silently and never overwrite scanError. The handle is copied into a local so the
        // capture lambda uses the handle that existed at tap time.
        Button(
            onClick = {
                val currentHandle = captureHandle.value
                if (isScanning.value) return@Button
                if (currentHandle == null) {
                    // The handle only exists after the preview has reported it through onHandle,
                    // so until then a tap just sets scanError and creates no file.
                    scanError.value = "الكاميرا غير جاهزة بعد، انتظري لحظة"
                    return@Button
                }
                val photoFile = File(context.cacheDir, "listing_${System.currentTimeMillis()}.jpg")
                analyzeImage(
                    scope = scope,
                    isScanning = isScanning,
                    scanError = scanError,
                    scanProgress = scanProgress,
                    context = context,
                    capturedImageFile = capturedImageFile,
                    repository = repository,
                    capturedImageUrl = capturedImageUrl,
                    title = title,
                    category = category,
                    condition = condition,
                    notes = notes,
                    description = description,
                    hasAiResult = hasAiResult,
                    // Takes the photo with the camera handle into the cache file
                    captureAnalysis = { currentHandle.takePicture(photoFile) }
                )
            },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 12.dp),
            shape = RoundedCornerShape(50.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = appBadgeFill,
            )
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The icon has no content description because the label next to it carries the
                // meaning.
                Icon(
                    imageVector = Icons.Default.CameraAlt,
                    contentDescription = null,
                    tint = if (capturedImageFile.value != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = if (capturedImageFile.value != null) "كاميرا AI جاهزة! التقط تاني" else "التقطي صورة للمنتج",
                    color = if (capturedImageFile.value != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
