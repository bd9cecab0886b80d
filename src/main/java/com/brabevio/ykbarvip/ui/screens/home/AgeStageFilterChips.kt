/*
 * Shows a horizontally scrolling row of chips: one for no stage, then one per kid stage. The row
 * holds no selection state; it only reads selectedStageId and reports changes through
 * onStageSelected, so the caller must store the new value for the highlight to move. Stage chips
 * hand their clicks to StageSelectClick.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.domain.model.KidStage
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.chipShape

/**
 * The kid-stage row: the "all" chip clears the stage, and each stage chip toggles its own id.
 */
@Composable
internal fun AgeStageFilterChips(
    selectedStageId: String?,
    onStageSelected: (String?) -> Unit,
    stages: List<KidStage>,
) {
    LazyRow(contentPadding = PaddingValues(horizontal = 18.dp, vertical = 4.dp)) {
        // This chip is selected only when no stage id is set, and tapping it always reports null
        // rather than toggling.
        item { StageChip("الكل 🌟", selectedStageId == null) { onStageSelected(null) } }
        // Keys by stage id so each chip keeps its identity if the list reorders; LazyRow rejects
        // duplicate keys, so ids must be unique.
        items(stages, key = { it.id }) { stage ->
            StageChip(
                "${stage.iconEmoji} ${stage.title}",
                selectedStageId == stage.id,
                StageSelectClick(stage, selectedStageId, onStageSelected)
            )
        }
    }
}

@Composable
internal fun StageChip(label: String, isSelected: Boolean, onClick: () -> Unit) {
        // The end padding comes after clickable, so the 8dp gap between chips is left unpainted
        // yet still tappable.
        Surface(
            shape = chipShape,
            color = if (isSelected) appSelectedFill else appSurface,
            border = BorderStroke(1.dp, appCardBorder),
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(end = 8.dp)
        ) {
            Text(
                label,
                color = if (isSelected) Color.White else appOnSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp)
            )
        }
}
