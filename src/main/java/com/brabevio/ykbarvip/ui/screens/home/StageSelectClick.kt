package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.runtime.MutableState

import com.brabevio.ykbarvip.domain.model.KidStage

/**
 * Toggle handler for one stage; only one stage id is held at a time.
 */
internal class StageSelectClick(
    private val stage: KidStage,
    private val selectedStageId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Tapping the already selected stage clears the selection
        selectedStageId.value =
            if (selectedStageId.value == stage.id) null else stage.id
    }
}
