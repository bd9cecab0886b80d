package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appOnSurface

/**
 * Sections of the chat list. The name is what gets saved across recreation, so renaming a
 * constant drops a saved selection.
 */
enum class ChatTab { ALL, GROUPS, PRIVATE, PRODUCTS, ADMIN }

/**
 * Label inside one tab chip: white on the selected fill, the on-surface colour otherwise.
 */
@Composable
fun ChatTabContent(tab: ChatTab, selected: Boolean) {
    Text(
        text = tab.name,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
        color = if (selected) Color.White else appOnSurface,
        fontSize = 13.sp
    )
}
