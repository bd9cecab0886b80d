package com.brabevio.ykbarvip.domain.model

import java.util.Locale
import java.util.UUID

data class KidProfile(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val ageYears: Double = 0.0,
    val gender: String, // "BOY"; any other value is shown as a girl
    val birthdate: String = ""
) {
    // Age label in Arabic: months below one year, whole or fractional years otherwise
    fun getAgeLabel(): String {
        return when {
            // Months are truncated: 0.75 years gives 9, and 0.05 gives 0.
            ageYears < 1.0 -> "${(ageYears * 12).toInt()} شهر"
            ageYears == 1.0 -> "سنة"
            // Only exact whole years reach here; 2.5 falls through to one-decimal formatting.
            ageYears % 1.0 == 0.0 -> "${ageYears.toInt()} سنوات"
            else -> "${String.format(Locale("ar", "EG"), "%.1f", ageYears)} سنة"
        }
    }

    // Developmental stage name in Arabic
    fun getStageLabel(): String {
        return when {
            // Upper bounds are inclusive, so exactly 2.0 counts as first steps.
            ageYears <= 0.5 -> "حديث الولادة (0-6 شهر)"
            ageYears <= 2.0 -> "مرحلة خطوات أولى (6-24 شهر)"
            ageYears <= 5.0 -> "مرحلة الروضة (2-5 سنوات)"
            else -> "مرحلة مدرسة (5+ سنة)"
        }
    }

    // Emoji avatar based on gender
    fun getEmoji(): String = if (gender == "BOY") "👦" else "👧"
}
