/*
 * Supplies the body of the trust card: a padded row holding a circular gold-gradient badge with a
 * shield icon, followed by a column of two text lines. It has a ColumnScope receiver, which
 * matches Card's content parameter, so IdVerificationTrustCard passes it straight to Card.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.ui.theme.appAmberContent
import com.brabevio.ykbarvip.ui.theme.appBrandGoldText
import com.brabevio.ykbarvip.ui.theme.appGoldGradient
import com.brabevio.ykbarvip.ui.theme.appOnSurface

/**
 * The outer Row adds 14dp padding on every side inside the card. It centers the badge and the text
 * column vertically against each other.
 */
internal val IdVerificationTrustCardBody: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // استخدام Box بالتدرج الذهبي
        Box(
            modifier = Modifier.size(44.dp).clip(CircleShape).background(appGoldGradient),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Default.Shield, contentDescription = null, tint = appOnSurface) }
        // The text column starts 70dp from the card's inner edge: 14dp padding, then the 44dp
        // badge, then this 12dp gap.
        Spacer(Modifier.width(12.dp))
        // This column stacks the headline above the paragraph. The Row centers the column as a
        // whole against the badge.
        Column {
            // The headline is bold, 14sp, in the brand gold text color.
            Text(
                "\u0645\u062c\u062a\u0645\u0639 \u0622\u0645\u0646 \u0648\u0645\u0648\u062b\u0642 100% \u0644\u0644\u0623\u0645\u0647\u0627\u062a",
                color = appBrandGoldText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            // The paragraph uses 11sp text with a 16sp line height, which adds room between
            // wrapped lines.
            Text(
                "\u0648\u0641\u0642\u0627\u064b \u0644\u0633\u064a\u0627\u0633\u0629 \u064a\u0643\u0628\u0631 VIP\u060c \u064a\u0634\u062a\u0631\u0637 \u062a\u0648\u062b\u064a\u0642 \u0627\u0644\u0631\u0642\u0645 \u0627\u0644\u0642\u0648\u0645\u064a \u0648\u0631\u0642\u0645 \u0627\u0644\u0647\u0627\u062a\u0641 \u0644\u0645\u0646\u0639 \u0627\u0644\u0627\u062d\u062a\u064a\u0627\u0644 \u0648\u0636\u0645\u0627\u0646 \u0623\u0645\u0627\u0646 \u062c\u0645\u064a\u0639 \u0639\u0645\u0644\u064a\u0627\u062a \u0627\u0644\u0628\u064a\u0639 \u0648\u0627\u0644\u0634\u0631\u0627\u0621.",
                color = appAmberContent, // استخدام اللون المحدد للفقرة
                fontSize = 11.sp,
                lineHeight = 16.sp,
            )
        }
    }
}
