/*
 * Data class bundling four strings, with generated equality, copy and toString.
 */
package com.brabevio.ykbarvip.ui.screens.onboarding

data class OnboardingPage(
    val emoji: String,
    val title: String,
    val description: String,
    val featureBadge: String
)
