/*
 * Shows a bold heading and a horizontally scrolling row of chips, each built from a value/label
 * pair. The selection lives in the caller: a chip only reports taps, and its highlight follows the
 * selectedCondition the caller passes back in.
 */
package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

/**
 * A title and a horizontal row of chips. Tapping a chip passes its first value to
 * onConditionSelected. The chip whose value equals selectedCondition is highlighted, and no
 * chip is when nothing matches.
 */
@Composable
internal fun ConditionSection(
    conditions: List<Pair<String, String>>,
    selectedCondition: String,
    onConditionSelected: (String) -> Unit,
) {
        // There is no enclosing Column, so these spacers, the heading and the row stack only if
        // the caller places them in a vertical container.
        Spacer(Modifier.height(14.dp))

        Text(
            text = "حالة المنتج:",
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.Bold,
            ))
        Spacer(Modifier.height(6.dp))

        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys are each pair's first value, so values must be unique, since lazy lists reject
            // duplicate keys at runtime. The single contentType lets every chip reuse the same
            // kind of slot.
            items(items = conditions,
                key = { pair -> pair.first },
                contentType = { "condition" }) { (value, label) ->
                val selected = selectedCondition == value
                // A selected chip pairs the selected fill with white text, and an unselected one
                // pairs the surface-variant fill with on-surface text.
                Surface(
                    modifier = Modifier.clickable { onConditionSelected(value) },
                    shape = RoundedCornerShape(50.dp),
                    color = if (selected) appSelectedFill else appSurfaceVariant,
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        color = if (selected) Color.White else appOnSurface,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
}
