package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.repository.AiScanProgress
import com.brabevio.ykbarvip.ui.components.CameraCaptureHandle
import com.brabevio.ykbarvip.ui.components.CameraPermissionGate
import com.brabevio.ykbarvip.ui.components.CameraPreviewWithCapture
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant
import java.io.File

/**
 * Draws the camera preview, a thumbnail of the last capture and a capture button, stacked in one
 * Box. The permission and the capture handle are hoisted; the analysis runs in the caller's
 * onCapture. Camera errors and the not-ready notice are kept here and shown over the preview.
 */
@Composable
internal fun AiScanCaptureSection(
    modifier: Modifier,
    cameraPermissionGranted: Boolean,
    onPermissionResult: (Boolean) -> Unit,
    onCaptureHandleReady: (CameraCaptureHandle) -> Unit,
    isScanning: Boolean,
    scanProgress: AiScanProgress?,
    onCapture: () -> Unit,
    capturedImageFile: File? = null,
    analysisPrompt: String = "general"
) {
    var hasHandle by remember { mutableStateOf(false) }
    var cameraMessage by remember { mutableStateOf<String?>(null) }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(320.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(appSurfaceVariant),
        contentAlignment = Alignment.Center
    ) {
        // Without camera permission no preview is shown, so no handle is reported and a tap can
        // only hit the not-ready branch.
        if (cameraPermissionGranted) {
            // The prompt is rebuilt from the current title and category on each recomposition.
            CameraPreviewWithCapture(
                modifier = Modifier.fillMaxSize(),
                onHandle = {
                    hasHandle = true
                    cameraMessage = null
                    onCaptureHandleReady(it)
                },
                onError = { cameraMessage = it },
                analysisPrompt = analysisPrompt
            )
        } else {
            // Asks once on entry (rationale first); the answer goes back to the caller.
            CameraPermissionGate(
                onGranted = { onPermissionResult(true) },
                onDenied = { onPermissionResult(false) }
            )
            Text(
                text = "اسمحي بالكاميرا لالتقاط صورة المنتج 📸",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Declared after the preview so it is drawn above it. It appears only once a capture file
        // exists.
        capturedImageFile?.let { file ->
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

        // Camera errors and the not-ready notice, drawn over the preview.
        cameraMessage?.let { message ->
            Text(
                text = message,
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = Color.White,
                fontSize = 12.sp
            )
        }

        // The busy check comes before the handle check, so taps while a scan is running are
        // ignored silently and never overwrite the notice.
        Button(
            onClick = {
                if (isScanning) return@Button
                if (!hasHandle) {
                    // The handle only exists after the preview has reported it through onHandle,
                    // so until then a tap just shows the notice and creates no file.
                    cameraMessage = "الكاميرا غير جاهزة بعد، انتظري لحظة"
                    return@Button
                }
                // Takes the photo with the camera handle and analyses it in the caller
                onCapture()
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
                // meaning. A running scan shows a spinner in its place.
                if (scanProgress != null) CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = MaterialTheme.colorScheme.onSurface
                ) else Icon(
                    imageVector = Icons.Default.CameraAlt,
                    contentDescription = null,
                    tint = if (capturedImageFile != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = if (capturedImageFile != null) "كاميرا AI جاهزة! التقط تاني" else "التقطي صورة للمنتج",
                    color = if (capturedImageFile != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
