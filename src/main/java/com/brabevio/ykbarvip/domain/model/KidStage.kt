/*
 * Immutable stage record whose data-class equality compares id, title, age range and emoji
 * together.
 */
package com.brabevio.ykbarvip.domain.model

data class KidStage(
    val id: String,
    val title: String,
    val ageRange: String,
    val iconEmoji: String
)
