package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

/**
 * Unlike the condition row, each gender chip becomes its own item of the enclosing lazy list, so
 * the chips follow that list's scroll direction.
 */
internal fun LazyListScope.aiScanGenderItems(
    genders: List<Pair<String, String>>,
    gender: MutableState<String>,
) {
    // These keys share the enclosing list's key space, so gender values must not repeat or match
    // any other item key there.
    items(items = genders,
        key = conditonKey,
        contentType = conditionContentyType) { (value, label) ->
        val selected = gender.value == value
        // Selection compares the stored value, not the shown label. A value with no matching pair
        // highlights nothing.
        Surface(
            modifier = Modifier.clickable { gender.value = value },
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
