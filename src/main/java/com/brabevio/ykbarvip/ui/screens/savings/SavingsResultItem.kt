/*
 * Shows an already calculated savings total in a gradient panel, with a heading above and a
 * comparison note below. The figure is taken as given and is only formatted.
 */
package com.brabevio.ykbarvip.ui.screens.savings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

import com.brabevio.ykbarvip.ui.theme.appVipGradient

/**
 * The calculated total, grouped by thousands like the card texts ("3,500").
 */
@Composable
fun SavingsResultItem(calculatedSavings: Int) {
    // This spacer sits outside the clipped gradient column, so it adds a plain gap above the
    // panel.
    Spacer(Modifier.height(12.dp))
    // The clip comes before the background, so the gradient is cut to the rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(appVipGradient)
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "إجمالي توفيركِ المتوقع مع يكبر 💰", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // Locale.US fixes comma grouping and Western digits whatever the device locale: 6300 shows
        // as 6,300 and -1200 as -1,200.
        Text(
            text = String.format(Locale.US, "%,d ج.م", calculatedSavings),
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.Black
        )
        Text(text = "مقارنةً بشراء المستلزمات جديدة", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
    }
}
