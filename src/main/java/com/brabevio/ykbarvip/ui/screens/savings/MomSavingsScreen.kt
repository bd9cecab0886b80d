/*
 * Shows a savings calculator screen in which three saveable counters feed a computed total shown
 * at the top of a scrolling list. The child items get the current counts plus setter lambdas, so
 * each change writes back into this screen's state, triggers recomposition and recomputes the
 * total. The close button calls onNavigateBack, and the last list item receives onExploreDeals.
 */
package com.brabevio.ykbarvip.ui.screens.savings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.maxReadableWidth

@Composable
fun MomSavingsScreen(
    onNavigateBack: () -> Unit,
    onExploreDeals: () -> Unit,
) {
    // rememberSaveable keeps each count across configuration changes. The starting values 1, 6 and
    // 1 give 3,500 + 6 × 250 + 2,800 = 7,800 on first show.
    var strollerCount by rememberSaveable { mutableIntStateOf(1) }
    var clothesSets by rememberSaveable { mutableIntStateOf(6) }
    var carSeatCount by rememberSaveable { mutableIntStateOf(1) }

    // Fixed savings per stroller, clothes set and car seat.
    val calculatedSavings =
        (strollerCount * 3_500) + (clothesSets * 250) + (carSeatCount * 2_800)

    Scaffold(
        topBar = {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
                Text(
                    "حاسبة توفير الأمهات الذكية 💡",
                    style =
                        MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                )
                // The empty 40dp box fills the trailing slot, so SpaceBetween places the title
                // between two side elements instead of pushing it to the end.
                Box(modifier = Modifier.size(40.dp))
            }
        },
    ) { innerPadding ->
        LazyColumn(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(appBackground)
                    .padding(innerPadding)
                    .padding(horizontal = 18.dp)
                    .fillMaxSize()
                    .maxReadableWidth(),
        ) {
            // calculatedSavings is a plain value read from state, so this item shows a total
            // recomputed on every recomposition after any counter changes.
            item { SavingsResultItem(calculatedSavings) }
            item {
                // This item owns no state. Each change lambda stores the value exactly as passed,
                // with no range check in this screen, and the write recomposes the screen and
                // updates the total above.
                SavingsCountersItem(
                    strollerCount = strollerCount,
                    clothesSets = clothesSets,
                    carSeatCount = carSeatCount,
                    onStrollerCountChange = { strollerCount = it },
                    onClothesSetsChange = { clothesSets = it },
                    onCarSeatCountChange = { carSeatCount = it },
                )
            }
            // The deals item receives the navigation callback unchanged.
            item { ExploreDealsItem(onExploreDeals) }
        }
    }
}
