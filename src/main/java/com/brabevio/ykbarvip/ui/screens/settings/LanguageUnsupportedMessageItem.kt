/*
 * Shows the current unsupported-language message from the shared state as small error-coloured
 * text inside a lazy list item.
 */
package com.brabevio.ykbarvip.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appError

/** Shows the unsupported-language message; the message is expected to be non-null here. */
class LanguageUnsupportedMessageItem(
    private val languageUnsupportedMessage: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading the state during composition makes this text recompose whenever the shared
        // message changes.
        val msg = languageUnsupportedMessage.value
        // The !! throws a NullPointerException if the message is null, so this item must only be
        // placed in the list while the state holds a value.
        Text(
            text = msg!!,
            modifier = Modifier.padding(horizontal = 4.dp),
            fontSize = 12.sp,
            color = appError,
            lineHeight = 18.sp,
        )
    }
}
