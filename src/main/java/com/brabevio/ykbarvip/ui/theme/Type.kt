/*
 * Builds the app's Tajawal text styles for Compose. Two single-weight families are public for
 * direct use. A private two-weight family is applied to every style of the Material 3 default type
 * scale through a copy helper, giving AppTypography.
 */
package com.brabevio.ykbarvip.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.brabevio.ykbarvip.R

// ─── Tajawal (res/font) ─────────────────────────────────────────────────
val TajawalRegular = FontFamily(Font(R.font.tajawal_regular))
val TajawalBold = FontFamily(Font(R.font.tajawal_bold, FontWeight.Bold))

/** Both weights in one family, so bold text in the Material styles picks the bold file. */
private val Tajawal = FontFamily(Font(R.font.tajawal_regular), Font(R.font.tajawal_bold, FontWeight.Bold))

/**
 * copy keeps the receiver's size, line height, weight and spacing and swaps only the font family.
 */
private fun TextStyle.tajawal() = copy(fontFamily = Tajawal)

/** The Material 3 default type scale set in Tajawal. */
val AppTypography: Typography = Typography().run {
    // run makes the default Typography the receiver, so each named argument reads the default
    // style of the same slot; a slot left out here would keep the default font.
    Typography(
        displayLarge = displayLarge.tajawal(), displayMedium = displayMedium.tajawal(), displaySmall = displaySmall.tajawal(),
        headlineLarge = headlineLarge.tajawal(), headlineMedium = headlineMedium.tajawal(), headlineSmall = headlineSmall.tajawal(),
        titleLarge = titleLarge.tajawal(), titleMedium = titleMedium.tajawal(), titleSmall = titleSmall.tajawal(),
        bodyLarge = bodyLarge.tajawal(), bodyMedium = bodyMedium.tajawal(), bodySmall = bodySmall.tajawal(),
        labelLarge = labelLarge.tajawal(), labelMedium = labelMedium.tajawal(), labelSmall = labelSmall.tajawal(),
    )
}
