/*
 * Shows one child as a card. ChildItem picks an age-stage label from child.ageYears and passes it,
 * with the child, to ChildrenCardContent. That function lays out the emoji, name, age label and
 * stage text in one row. Neither function holds state, so the card is rebuilt only from its
 * arguments.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.KidProfile
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

import kotlinx.coroutines.CoroutineScope

/** One child's row in the children manager: a card with the child's details and age stage. */
@Composable
internal fun ChildItem(
    child: KidProfile,
    scope: CoroutineScope,
    repository: YkbarRepository,
) {
    // Age-stage label shown on the child's card
    val stage = when {
        // The branches are checked in order, so 0.5 and 2.0 are exclusive upper bounds and 5.0 is
        // inclusive. For example, 0.4 gives the first label, 2.0 and 5.0 both give the third, and
        // 5.1 falls through to the school label. Any negative age lands in the first branch.
        child.ageYears < 0.5 -> "حديثي الولادة (0 - 6 أشهر) 🍼"
        child.ageYears < 2.0 -> "خطوات أولى (6 - 24 شهر) 👶"
        child.ageYears <= 5.0 -> "مرحلة الروضة (2 - 5 سنوات) 🎒"
        else -> "مرحلة المدرسة والفتيات (6 - 15 سنة) 📚"
    }
    // The 6.dp vertical padding on each card adds up to a 12.dp gap between cards stacked one
    // after another.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = appSurface)
    ) {
        ChildrenCardContent(
            scope = scope,
            repository = repository,
            child = child,
            stageText = stage,
        )
    }
}

/** Card body: the child's emoji, name, age and age-stage label. */
@Composable
private fun ChildrenCardContent(
    scope: CoroutineScope,
    repository: YkbarRepository,
    child: KidProfile,
    stageText: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(child.getEmoji(), fontSize = 32.sp)
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the 32.sp emoji and the 12.dp
        // spacer, so long names stay inside the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(child.name, color = appOnSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(child.getAgeLabel(), color = appSubtitle, fontSize = 13.sp)
            Spacer(modifier = Modifier.height(4.dp))
            Text(stageText, color = appBrandPurpleText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
