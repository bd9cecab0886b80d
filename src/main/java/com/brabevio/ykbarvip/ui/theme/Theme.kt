/*
 * Picks light or dark colours from the saved theme mode and applies them to all content inside.
 * The mode flow is collected as state, so each newly saved mode recomposes the tree with the
 * matching scheme. The dark flag is provided before the scheme is built, so the app colour
 * accessors read inside that block see it.
 */
package com.brabevio.ykbarvip.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.brabevio.ykbarvip.data.local.ThemeManager
import com.brabevio.ykbarvip.data.local.ThemeMode
import com.brabevio.ykbarvip.data.local.readThemeModeFromDisk

/**
 * App theme: follows the saved theme mode live (seeded from the synchronous mirror so the first
 * frame has the right colours), provides [LocalAppDarkTheme] for the app* accessors and a Material
 * colour scheme built from them.
 */
@Composable
fun YkbarTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Remembered per context so that recompositions keep one flow; a new flow object on each pass
    // would restart collection.
    val themeModeFlow = remember(context) { ThemeManager.themeModeFlow(context) }
    // The disk read runs once per context, only to seed the state until the flow emits its first
    // value.
    val themeMode by themeModeFlow.collectAsState(initial = remember(context) { readThemeModeFromDisk(context) })
    val dark = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        // AUTO reads the system setting during composition, so a change to the phone's dark mode
        // recomposes with the new value.
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }
    CompositionLocalProvider(LocalAppDarkTheme provides dark) {
        // copy overrides only the listed roles, and all other roles keep the Material defaults for
        // the chosen brightness.
        val colorScheme = (if (dark) darkColorScheme() else lightColorScheme()).copy(
            primary = appBrandPinkIcon,
            onPrimary = Color.White,
            primaryContainer = appPinkContainer,
            onPrimaryContainer = appPinkContent,
            secondary = appBrandPurpleIcon,
            onSecondary = Color.White,
            secondaryContainer = appPurpleContainer,
            onSecondaryContainer = appPurpleContent,
            background = appBackground,
            onBackground = appOnSurface,
            surface = appSurface,
            onSurface = appOnSurface,
            surfaceVariant = appSurfaceVariant,
            onSurfaceVariant = appSubtitle,
            outline = appCardBorder,
            error = appError,
            errorContainer = appErrorContainer,
            onErrorContainer = appErrorContent,
        )
        MaterialTheme(colorScheme = colorScheme, typography = AppTypography, content = content)
    }
}
