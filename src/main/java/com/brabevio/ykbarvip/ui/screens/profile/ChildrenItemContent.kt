package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.model.KidProfile
import com.brabevio.ykbarvip.ui.theme.appSurface

import kotlinx.coroutines.CoroutineScope

class ChildrenItemContent(
    private val items: List<Any?>,
    private val scope: CoroutineScope,
    private val repository: YkbarRepository,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the item is not a KidProfile; index must be in range.
        val c = items[index] as KidProfile
        // Age-stage label shown on the child's card
        val stage = when {
            // Checks run in order, so each sees only ages past the previous bound; negative ages
            // land here.
            c.ageYears < 0.5 -> "حديثي الولادة (0 - 6 أشهر) 🍼"
            c.ageYears < 2.0 -> "خطوات أولى (6 - 24 شهر) 👶"
            // This bound is inclusive: exactly 5.0 stays here, while 5.5 falls to the school
            // stage.
            c.ageYears <= 5.0 -> "مرحلة الروضة (2 - 5 سنوات) 🎒"
            else -> "مرحلة المدرسة والفتيات (6 - 15 سنة) 📚"
        }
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
                child = c,
                stageText = stage,
            )
        }
    }
}
