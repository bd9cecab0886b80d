/*
 * Fills the caller's Row with a white icon, a 6dp gap and a white 13sp label. The label is read
 * from the shared capturedImageFile state during composition, so setting or clearing that file
 * elsewhere recomposes the button with the other text.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.io.File

/**
 * [RowScope] content for the AI capture-and-analyse button: icon plus a label
 * that changes once a photo has been captured.
 */
class AiScanButtonIconLabel(private val capturedImageFile: MutableState<File?>) {
    @Composable
    fun RowScope.Content() {
        // The icon has no contentDescription, so the label beside it is the only text describing
        // the button.
        Icon(
            Icons.Default.AutoAwesome,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(Modifier.width(6.dp))
        // A null file gives the first label, meaning nothing has been captured yet; any non-null
        // file gives the second.
        Text(
            if (capturedImageFile.value == null) "التقاط وتحليل بالذكاء الاصطناعي"
            else "أعيد التقاط الصورة وتحليلها",
            color = Color.White,
            fontSize = 13.sp,
        )
    }
}
