/*
 * Holds a fixed, ordered list of four kid stages used as filter entries.
 */
package com.brabevio.ykbarvip.ui.theme

import com.brabevio.ykbarvip.domain.model.KidStage

/** The kid stages offered as Home filters; the bounds follow KidProfile.getStageLabel. */
object AgeStages {
    /**
     * Built once when the object is first used, and callers get the stages in the order listed
     * here.
     */
    val stages: List<KidStage> = listOf(
        KidStage(id = "newborn", title = "حديث الولادة", ageRange = "0-6 شهر", iconEmoji = "👶"),
        KidStage(id = "first_steps", title = "خطوات أولى", ageRange = "6-24 شهر", iconEmoji = "🚼"),
        KidStage(id = "kindergarten", title = "الروضة", ageRange = "2-5 سنوات", iconEmoji = "🧸"),
        KidStage(id = "school", title = "المدرسة", ageRange = "5+ سنة", iconEmoji = "🎒"),
    )
}
