/*
 * Renders a product card's badge label as small bold white text, padded 8dp sideways and 4dp
 * vertically; it draws no background of its own.
 */
package com.brabevio.ykbarvip.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Badge text shown on a product card. */
@Composable
fun ProductCardBadge(text: String) {
    // Size and weight are fixed, so every badge text looks the same whatever string is passed.
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
