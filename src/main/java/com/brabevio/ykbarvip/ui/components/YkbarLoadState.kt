/*
 * Turns a nullable LoadState and an empty flag into one centred placeholder: a spinner, an error
 * with an optional retry button, or an empty view with an optional icon, heading and subtitle.
 * When none of these apply, the composable returns before laying anything out. Callers can
 * therefore place it next to their content without checking the state themselves.
 */
package com.brabevio.ykbarvip.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import com.brabevio.ykbarvip.ui.theme.appErrorContent
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appProgressIndicator
import com.brabevio.ykbarvip.ui.theme.appSubtitle

/**
 * Shared loading / error / empty view. Loading shows a spinner, Error its message with a retry
 * button when [onRetry] is given, and otherwise the empty message when [isEmpty]. Content and a
 * null state that is not empty draw nothing, so the caller draws its list.
 */
@Composable
fun YkbarLoadState(
    state: LoadState?,
    onRetry: (() -> Unit)? = null,
    isEmpty: Boolean = false,
    emptyMessage: String? = null,
    emptyIcon: ImageVector? = null,
    emptyTitle: String? = null,
    emptySubtitle: String? = null,
) {
    // Only Loading, Error or a true isEmpty produce output. For example, a null state with isEmpty
    // false, or any other state with isEmpty false, leaves the layout untouched.
    if (state !is LoadState.Loading && state !is LoadState.Error && !isEmpty) return
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        // Loading and Error are checked before the empty case. So a Loading state with isEmpty
        // true still shows the spinner rather than the empty message.
        when {
            state is LoadState.Loading -> CircularProgressIndicator(color = appProgressIndicator)
            state is LoadState.Error -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(state.message, color = appErrorContent, fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
                // Without a retry callback, the error appears as text alone, with no button.
                if (onRetry != null) {
                    Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = appBadgeFill)) {
                        Text("إعادة المحاولة", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
            else -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each part of the empty view is optional and drawn only when supplied. The
                // heading uses emptyTitle first and falls back to emptyMessage, so passing only
                // emptyMessage still gives a heading. Passing neither leaves just the icon and the
                // subtitle.
                if (emptyIcon != null) {
                    Icon(emptyIcon, contentDescription = null, tint = appSubtitle, modifier = Modifier.size(56.dp))
                }
                (emptyTitle ?: emptyMessage)?.let {
                    Text(it, color = appOnSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                }
                emptySubtitle?.let {
                    Text(it, color = appSubtitle, fontSize = 13.sp, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
