package com.brabevio.ykbarvip.ui.theme

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// ─── Layout sizes shared by the screens ─────────────────────────────────

/** Widest a column of content grows on tablets and landscape windows. */
val maxContentWidth: Dp = 600.dp

/**
 * Caps the width at [maxContentWidth], centred, so lines stay readable on wide windows. After
 * fillMaxSize it first lets go of the fixed full width, which would otherwise win.
 */
fun Modifier.maxReadableWidth(): Modifier = wrapContentWidth().widthIn(max = maxContentWidth).fillMaxWidth()

/** Pill shape of the filter chips. */
val chipShape: Shape = RoundedCornerShape(50)

/** True when the window is at least 600 dp wide (tablet / landscape). */
@Composable
fun rememberIsWideWindow(): Boolean = LocalConfiguration.current.screenWidthDp >= 600

/** Product grid columns: two on phones, three on wide windows. */
@Composable
fun adaptiveGridColumns(): Int = if (rememberIsWideWindow()) 3 else 2

/** [size] capped at half the window height, so a header never fills a short window. */
@Composable
fun adaptiveSize(size: Dp): Dp = minOf(size, (LocalConfiguration.current.screenHeightDp / 2).dp)
