/*
 * Builds a Compose settings screen with three sections: theme, language and an about block. The
 * screen collects the saved theme mode from ThemeManager and the current language from
 * LocaleManager, and each option row compares its own value with those to decide whether to show a
 * check mark. Tapping a theme row starts a coroutine in the screen's remembered scope that writes
 * the new mode; the list then redraws when the collected flow emits. Language taps go through
 * selectLanguage, which clears and may later set an error message that the list shows under the
 * language rows. ThemeOptionRow and LanguageOptionRow both hand their layout to the private
 * OptionRow and differ only in the leading icon.
 */
package com.brabevio.ykbarvip.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.BrightnessAuto
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.R
import com.brabevio.ykbarvip.data.local.AppLanguage
import com.brabevio.ykbarvip.data.local.LocaleManager
import com.brabevio.ykbarvip.data.local.ThemeManager
import com.brabevio.ykbarvip.data.local.ThemeMode
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes only a back callback. All other state comes from the two managers plus one remembered
 * message held locally.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    // The scope is tied to this composition, so theme and language writes started by taps are
    // cancelled if the screen leaves composition before they finish.
    val scope = rememberCoroutineScope()
    // AUTO is shown until the flow's first emission arrives. Collection follows the lifecycle, so
    // it pauses while the screen is not at least started.
    val themeMode by ThemeManager.themeModeFlow(context)
        .collectAsStateWithLifecycle(ThemeMode.AUTO, LocalLifecycleOwner.current.lifecycle)
    // No initial value is passed, so the current value of LocaleManager's flow is used directly.
    val currentLanguage by LocaleManager.currentLanguage.collectAsStateWithLifecycle()

    // ── رسالة خطأ عند تعذّر تطبيق اللغة المختارة ──
    val languageUnsupportedMessageState = remember { mutableStateOf<String?>(null) }
    // The MutableState itself is passed to selectLanguage so it can write the message. This
    // delegated read makes the list recompose when the message changes.
    val languageUnsupportedMessage by languageUnsupportedMessageState

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_title)) },
                navigationIcon = { BackNavigationIcon(onNavigateBack) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = appSurface
                )
            )
        },
        containerColor = appBackground
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
                .maxReadableWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // This spacer plus the 8dp spacedBy gap gives extra room above the first section
            // header.
            item {
                Spacer(Modifier.height(8.dp))
            }

            // ── قسم "المظهر" ──
            item {
                Text(
                    text = stringResource(R.string.settings_section_theme),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = appBrandPurpleIcon,
                    modifier = Modifier.padding(start = 4.dp, top = 16.dp, bottom = 8.dp)
                )
            }
            item {
                Column {
                    // Each of the three theme rows compares the single collected themeMode with
                    // its own constant, so at most one of them shows the check mark.
                    ThemeOptionRow(
                        icon = Icons.Outlined.LightMode,
                        iconTint = Color(0xFFF59E0B),
                        title = stringResource(R.string.settings_theme_light_title),
                        subtitle = stringResource(R.string.settings_theme_light_subtitle),
                        selected = themeMode == ThemeMode.LIGHT,
                        onClick = { scope.launch { ThemeManager.setThemeMode(context, ThemeMode.LIGHT) } }
                    )
                    ThemeOptionRow(
                        icon = Icons.Outlined.DarkMode,
                        iconTint = Color(0xFF6366F1),
                        title = stringResource(R.string.settings_theme_dark_title),
                        subtitle = stringResource(R.string.settings_theme_dark_subtitle),
                        selected = themeMode == ThemeMode.DARK,
                        onClick = { scope.launch { ThemeManager.setThemeMode(context, ThemeMode.DARK) } }
                    )
                    ThemeOptionRow(
                        icon = Icons.Outlined.BrightnessAuto,
                        iconTint = Color(0xFF10B981),
                        title = stringResource(R.string.settings_theme_auto_title),
                        subtitle = stringResource(R.string.settings_theme_auto_subtitle),
                        selected = themeMode == ThemeMode.AUTO,
                        onClick = { scope.launch { ThemeManager.setThemeMode(context, ThemeMode.AUTO) } }
                    )
                }
            }
            item {
                Text(
                    text = stringResource(R.string.settings_theme_hint),
                    fontSize = 12.sp,
                    color = appSubtitle,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
                )
            }

            // ── قسم "اللغة" ──
            item {
                Text(
                    text = stringResource(R.string.locale_section_title),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = appBrandPurpleIcon,
                    modifier = Modifier.padding(start = 4.dp, top = 16.dp, bottom = 8.dp)
                )
            }
            item {
                Column {
                    // The subtitles are fixed literals rather than resources, so each language
                    // keeps its native name whichever language is active.
                    LanguageOptionRow(
                        title = stringResource(R.string.locale_language_ar),
                        subtitle = "العربية",
                        selected = currentLanguage == AppLanguage.ARABIC,
                        onClick = { selectLanguage(scope, languageUnsupportedMessageState, context, AppLanguage.ARABIC) }
                    )
                    LanguageOptionRow(
                        title = stringResource(R.string.locale_language_en),
                        subtitle = "English",
                        selected = currentLanguage == AppLanguage.ENGLISH,
                        onClick = { selectLanguage(scope, languageUnsupportedMessageState, context, AppLanguage.ENGLISH) }
                    )
                }
            }
            // The error item is added only while the message is non-empty. selectLanguage resets
            // it to null on every tap, which removes the item until a failure sets it again.
            if (!languageUnsupportedMessage.isNullOrEmpty()) {
                item {
                    // orEmpty only satisfies the nullable type, because the guard above has
                    // already excluded null.
                    Text(
                        text = languageUnsupportedMessage.orEmpty(),
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp)
                    )
                }
            }
            item {
                Text(
                    text = stringResource(R.string.locale_hint),
                    fontSize = 12.sp,
                    color = appSubtitle,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
                )
            }

            // ── معلومات التطبيق ──
            item {
                Text(
                    text = stringResource(R.string.settings_section_about),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = appBrandPurpleIcon,
                    modifier = Modifier.padding(start = 4.dp, top = 16.dp, bottom = 8.dp)
                )
            }
            // The version and device lines take their text straight from string resources with no
            // runtime values.
            item {
                InfoLine(stringResource(R.string.settings_version_label))
            }
            item {
                InfoLine(stringResource(R.string.settings_this_device_label))
            }
        }
    }
}

/**
 * Shared layout for every selectable row, with a caller-supplied leading slot, a title and
 * subtitle, and an optional trailing check mark.
 */
@Composable
private fun OptionRow(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    leadingContent: @Composable () -> Unit
) {
    // Because clickable comes before padding in the chain, the touch target and ripple cover the
    // padded area as well as the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        leadingContent()
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the text column all the width left after the icon and spacer, which
        // pushes the check mark to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = appOnSurface
            )
            Text(
                text = subtitle,
                fontSize = 12.sp,
                color = appSubtitle
            )
        }
        // Nothing is drawn in place of the check when the row is unselected, so the text column
        // gains the 22dp the icon would have used.
        if (selected) {
            Icon(
                Icons.Filled.Check,
                contentDescription = "محدد",
                modifier = Modifier.size(22.dp),
                tint = appBrandPurpleIcon
            )
        }
    }
}

/**
 * Theme row whose leading icon and tint come from the caller, such as the light, dark and auto
 * icons chosen in SettingsScreen.
 */
@Composable
internal fun ThemeOptionRow(
    icon: ImageVector,
    iconTint: Color,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    OptionRow(
        title = title,
        subtitle = subtitle,
        selected = selected,
        onClick = onClick,
        leadingContent = {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconTint
            )
        }
    )
}

/**
 * Language row that shows the same globe icon in the brand colour for every language, so rows are
 * told apart only by their text.
 */
@Composable
internal fun LanguageOptionRow(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    OptionRow(
        title = title,
        subtitle = subtitle,
        selected = selected,
        onClick = onClick,
        leadingContent = {
            Icon(
                Icons.Outlined.Language,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = appBrandPurpleIcon
            )
        }
    )
}

/**
 * Asks LocaleManager to switch language and reports failure through the shared message state. For
 * example, tapping English clears the message at once, then the coroutine awaits
 * setLanguage(context, ENGLISH). A true result leaves the message null, and a false result sets it
 * to the no-languages string, which shows the error item.
 */
internal fun selectLanguage(
    scope: CoroutineScope,
    languageUnsupportedMessage: MutableState<String?>,
    context: Context,
    language: AppLanguage
) {
    // The reset happens before the launch, so an earlier error disappears as soon as the user taps
    // again, even before the new attempt finishes.
    languageUnsupportedMessage.value = null
    scope.launch {
        val applied = LocaleManager.setLanguage(context, language)
        if (!applied) {
            // The message is read from the passed Context after the suspend call returns, using
            // whatever locale that context has at that moment.
            languageUnsupportedMessage.value = context.getString(R.string.locale_error_no_languages)
        }
    }
}

/** Top-bar back button. */
@Composable
internal fun BackNavigationIcon(onNavigateBack: () -> Unit) {
    // The auto-mirrored arrow flips to point the other way under a right-to-left layout, so it
    // stays correct when Arabic is selected.
    IconButton(onClick = onNavigateBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = appOnSurface)
    }
}

/** One line of the about section. */
@Composable
internal fun InfoLine(text: String) {
    // Full width with 16dp horizontal padding, which lines the about text up with the text in the
    // option rows above.
    Text(
        text = text,
        fontSize = 14.sp,
        color = appOnSurface,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
