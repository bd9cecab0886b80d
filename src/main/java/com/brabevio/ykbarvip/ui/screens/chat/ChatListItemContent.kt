/*
 * Renders one chat tab as a rounded, clickable surface for a lazy list row. It finds the tab at
 * the given index and compares it with the shared selected-tab state to pick the fill colour.
 * Clicking writes that tab back into the state, which makes it the selected one.
 */
package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

class ChatListItemContent(
    private val items: Array<ChatTab>,
    private val selectedTabState: MutableState<ChatTab>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the array lookup throws.
        val tab = items[index]
        val selected = (selectedTabState.value == tab)
        // Keying remember on the state and the tab reuses one click lambda across recompositions
        // until either of them changes.
        val onClick = remember<() -> Unit>(selectedTabState, tab) {
            {
                selectedTabState.value = tab
            }
        }
        Surface(
            modifier = Modifier
                .clickable(
                    onClick = onClick,
                ),
            shape = RoundedCornerShape(50.dp),
            color = if (selected) appSelectedFill else appSurfaceVariant
        ) {
            ChatTabContent(tab, selected)
        }
    }
}
