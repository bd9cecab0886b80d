/*
 * Shows a card with three theme choices (light, dark and automatic), separated by thin dividers.
 * Each row is marked selected when the current `themeMode` value equals that row's mode. A click
 * saves the matching mode through `ThemeManager.setThemeMode`, run in a coroutine on the caller's
 * scope. Nothing here writes to `themeMode`, so the highlight moves only when whatever backs that
 * `State` changes.
 */
package com.brabevio.ykbarvip.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material.icons.outlined.SettingsBrightness
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brabevio.ykbarvip.data.local.ThemeManager
import com.brabevio.ykbarvip.data.local.ThemeMode
import com.brabevio.ykbarvip.ui.theme.appBrandGoldIcon
import com.brabevio.ykbarvip.ui.theme.appBrandPinkIcon
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller's `CoroutineScope` is needed because the `apply*Mode` functions are suspend
 * functions, and click callbacks cannot call them directly.
 */
@Composable
private fun SettingsSection(
    scope: CoroutineScope,
    context: Context,
    themeMode: State<ThemeMode>,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(vertical = 8.dp)) {
            // Only one row can be selected at a time, because `themeMode` holds a single value and
            // each row compares it with a different mode. For example, `DARK` highlights only the
            // middle row. Each click launches its own coroutine on `scope`, so the save runs after
            // the callback returns and is cancelled if that scope is cancelled.
            ThemeOptionRow(
                icon = Icons.Outlined.LightMode,
                iconTint = appBrandGoldIcon,
                title = "فاتح",
                subtitle = "مظهر نهاري مريح وعنبكي دافئ",
                selected = themeMode.value == ThemeMode.LIGHT,
                onClick = {
                    scope.launch { applyLightMode(context) }
                },
            )
            // Dividers sit only between rows, so three rows get two dividers and none follows the
            // last row.
            HorizontalDivider(thickness = 0.5.dp, color = appCardBorder)
            ThemeOptionRow(
                icon = Icons.Outlined.DarkMode,
                iconTint = appBrandPurpleIcon,
                title = "داكن",
                subtitle = "مظهر ليلي احترافي مريح للعين",
                selected = themeMode.value == ThemeMode.DARK,
                onClick = {
                    scope.launch { applyDarkMode(context) }
                },
            )
            HorizontalDivider(thickness = 0.5.dp, color = appCardBorder)
            // `AUTO` is tested for equality the same way as the other two modes.
            ThemeOptionRow(
                icon = Icons.Outlined.SettingsBrightness,
                iconTint = appBrandPinkIcon,
                title = "تلقائي",
                subtitle = "يتبع إعدادات الهاتف (موصى به)",
                selected = themeMode.value == ThemeMode.AUTO,
                onClick = {
                    scope.launch { applyAutoMode(context) }
                },
            )
        }
    }
}

/** Switches the app to the light theme and saves the choice. */
suspend fun applyLightMode(context: Context) = ThemeManager.setThemeMode(context, ThemeMode.LIGHT)

/** Switches the app to the dark theme and saves the choice. */
suspend fun applyDarkMode(context: Context) = ThemeManager.setThemeMode(context, ThemeMode.DARK)

/** Lets the theme follow the phone's setting and saves the choice. */
suspend fun applyAutoMode(context: Context) = ThemeManager.setThemeMode(context, ThemeMode.AUTO)
