/*
 * Wraps a Material button so its fill comes from a gradient brush rather than a container colour,
 * with a flat fill used instead while disabled.
 */
package com.brabevio.ykbarvip.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appDisabledButtonFill
import com.brabevio.ykbarvip.ui.theme.appVipGradient

/** Full-width main action button on the VIP gradient; greyed out while [enabled] is false. */
@Composable
fun YkbarPrimaryButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // Both container colours are transparent and the content padding is zero. This lets the inner
    // Box paint the gradient edge to edge without the button's own colour or padding showing
    // around it.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(54.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, disabledContainerColor = Color.Transparent),
        contentPadding = PaddingValues(),
    ) {
        // The fill is chosen from the same enabled flag passed to the button, so the disabled look
        // and the disabled click state always switch together.
        Box(
            modifier = Modifier.fillMaxSize().background(if (enabled) appVipGradient else appDisabledButtonFill),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        }
    }
}
