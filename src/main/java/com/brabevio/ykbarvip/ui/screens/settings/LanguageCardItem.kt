/*
 * Renders the language picker as one card inside a lazy list item, with one option row per
 * language separated by a thin divider. Each row's selected mark comes from reading the shared
 * currentLanguage state. Each tap calls selectLanguage with the coroutine scope, the context, the
 * shared unsupported-message state and that row's AppLanguage. That same message state is what
 * LanguageUnsupportedMessageItem displays.
 */
package com.brabevio.ykbarvip.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brabevio.ykbarvip.R
import com.brabevio.ykbarvip.data.local.AppLanguage
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appSurface
import kotlinx.coroutines.CoroutineScope

/** Language block: a single Card with Arabic and English rows separated by a divider. */
class LanguageCardItem(
    private val scope: CoroutineScope,
    private val context: Context,
    private val currentLanguage: State<AppLanguage>,
    private val languageUnsupportedMessage: MutableState<String?>,
) {
    /**
     * Declared as an extension on LazyItemScope so it can only be called from inside a lazy list
     * item block; the receiver itself is not used in the body.
     */
    @Composable
    fun LazyItemScope.Content() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = appSurface,
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 1.dp,
            ),
        ) {
            Column(
                modifier = Modifier.padding(vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val arabicTitle = stringResource(R.string.language_arabic)
                // Reading currentLanguage.value during composition subscribes this card to the
                // state, so the marks recompose when the language changes; a row is marked only
                // when the state equals its own language.
                val arabicSelected = currentLanguage.value == AppLanguage.ARABIC
                // The click lambda is remembered with scope and context as keys, so recomposition
                // hands LanguageOptionRow the same instance and a new lambda is built only if
                // either key changes.
                val onArabic = remember(scope, context) {
                    { selectLanguage(scope, languageUnsupportedMessage, context, AppLanguage.ARABIC) }
                }
                LanguageOptionRow(
                    title = arabicTitle,
                    subtitle = "اللغة الافتراضية للتطبيق",
                    selected = arabicSelected,
                    onClick = onArabic,
                )
                HorizontalDivider(thickness = 0.5.dp, color = appCardBorder)
                val englishTitle = stringResource(R.string.language_english)
                val englishSelected = currentLanguage.value == AppLanguage.ENGLISH
                // Same remembering pattern as the Arabic row; only the AppLanguage passed to
                // selectLanguage differs.
                val onEnglish = remember(scope, context) {
                    { selectLanguage(scope, languageUnsupportedMessage, context, AppLanguage.ENGLISH) }
                }
                LanguageOptionRow(
                    title = englishTitle,
                    subtitle = "English",
                    selected = englishSelected,
                    onClick = onEnglish,
                )
            }
        }
    }
}
