package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.chipShape

internal class StageChip(private val selectedStageId: MutableState<String?>) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The "all" chip counts as selected whenever no stage id is chosen.
        val isSelected = selectedStageId.value == null
        val bg = if (isSelected) appSelectedFill else appSurface
        val border = BorderStroke(1.dp, appCardBorder)
        // The end padding is applied after clickable, so the 8dp gap sits outside the drawn chip
        // but still takes taps.
        Surface(
            shape = chipShape,
            color = bg,
            border = border,
            modifier = Modifier
                .clickable { selectedStageId.value = null }
                .padding(end = 8.dp)
        ) {
            // White text keeps contrast on the selected fill.
            Text(
                "الكل 🌟",
                color = if (isSelected) Color.White else appOnSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp)
            )
        }
    }
}
