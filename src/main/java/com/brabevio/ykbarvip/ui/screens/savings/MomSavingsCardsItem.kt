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
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.theme.AppSurface

/**
 * Holds the caller's MutableIntState objects by reference, so each card below receives the
 * caller's own counters rather than copies.
 */
class MomSavingsCardsItem(
    private val strollerCount: MutableIntState,
    private val clothesSets: MutableIntState,
    private val carSeatCount: MutableIntState) {

    @Composable
    fun LazyItemScope.Item() {
        Spacer(Modifier.height(20.dp))

        Text(
            "احسبي مستلزمات طفلك:",
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )

        Spacer(Modifier.height(10.dp))

        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppSurface)
        ) {
            StrollerCountContent(strollerCount)
        }

        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppSurface)
        ) {
            ClothesSetsContent(clothesSets)
        }

        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppSurface)
        ) {
            CarSeatCountContent(carSeatCount)
        }
    }
}
