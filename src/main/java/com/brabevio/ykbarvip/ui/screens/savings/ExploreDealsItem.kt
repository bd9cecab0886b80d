/*
 * Adds the savings list's closing call to action: a primary button between two vertical gaps that
 * invokes the caller's callback.
 */
package com.brabevio.ykbarvip.ui.screens.savings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item.
 */
@Composable
fun LazyItemScope.ExploreDealsItem(
    onExploreDeals: () -> Unit) {
        Spacer(Modifier.height(24.dp))

        YkbarPrimaryButton("تصفحي العروض وابدأي التوفير الآن 🛍️", onExploreDeals)

        Spacer(Modifier.height(30.dp))
}
