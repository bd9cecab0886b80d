/*
 * Renders one error message as a full-width, rounded strip in the theme's error colours, with a
 * warning sign placed before the caller's text.
 */
package com.brabevio.ykbarvip.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appErrorContainer
import com.brabevio.ykbarvip.ui.theme.appErrorContent

/** One error line on the soft rose surface, shown under a form or an action. */
@Composable
fun YkbarInlineError(message: String) {
    // The surface fills the parent's width so the strip lines up with full-width fields and
    // buttons placed above it.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = appErrorContainer,
    ) {
        Text(
            text = "⚠️ $message",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            color = appErrorContent,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
