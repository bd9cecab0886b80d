/*
 * Reports this stage's id, or null to clear it; selectedStageId is fixed when the handler is
 * built, so it reflects that composition's selection.
 */
package com.brabevio.ykbarvip.ui.screens.home

import com.brabevio.ykbarvip.domain.model.KidStage

internal class StageSelectClick(
    private val stage: KidStage,
    private val selectedStageId: String?,
    private val onStageSelected: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Tapping the already selected stage clears the selection
        onStageSelected(
            if (selectedStageId == stage.id) null else stage.id)
    }
}
