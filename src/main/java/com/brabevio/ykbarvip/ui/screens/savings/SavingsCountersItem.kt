/*
 * Adds the savings calculator's input block to a lazy list: a heading and three cards with the
 * same styling, one each for strollers, clothing sets and car seats. Every count and its change
 * callback come from the caller and are passed unchanged to MomSavingsCardContent, so no state is
 * kept here.
 */
package com.brabevio.ykbarvip.ui.screens.savings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Shows the caller's counters, and each card below reports its new count back to the caller
 * through its own callback.
 */
@Composable
fun LazyItemScope.SavingsCountersItem(
    strollerCount: Int,
    clothesSets: Int,
    carSeatCount: Int,
    onStrollerCountChange: (Int) -> Unit,
    onClothesSetsChange: (Int) -> Unit,
    onCarSeatCountChange: (Int) -> Unit) {
        // The spacers separate this block from the previous list item and the heading from the
        // cards.
        Spacer(Modifier.height(20.dp))

        Text(
            "احسبي مستلزمات طفلك:",
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )

        Spacer(Modifier.height(10.dp))

        // The three cards differ only in their texts, count and callback, so another item type
        // needs another card with the same modifier, shape and colours.
        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = appSurface)
        ) {
            // The average-saving figure in the subtitle is display text only, and nothing here
            // multiplies it by the count.
            MomSavingsCardContent("عربة أطفال ماركة أصلية 🚼", "توفير متوسط 3,500 ج.م للعربة", strollerCount, onStrollerCountChange)
        }

        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = appSurface)
        ) {
            MomSavingsCardContent("طقم ملابس أطفال ماركة 👕", "توفير متوسط 250 ج.م للطقم", clothesSets, onClothesSetsChange)
        }

        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = appSurface)
        ) {
            MomSavingsCardContent("كرسي سيارة للأطفال 🚗", "توفير متوسط 2,800 ج.م للكرسي", carSeatCount, onCarSeatCountChange)
        }
}
