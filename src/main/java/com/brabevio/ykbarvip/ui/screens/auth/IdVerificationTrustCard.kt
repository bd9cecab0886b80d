package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.theme.appAmberContainer
import com.brabevio.ykbarvip.ui.theme.appGoldBorder

/**
 * The LazyItemScope receiver lets this run as a lazy list item. It draws one full-width bordered
 * card whose body is IdVerificationTrustCardBody.
 */
internal val IdVerificationTrustCard: @Composable LazyItemScope.() -> Unit = {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appAmberContainer),
        border = BorderStroke(1.dp, appGoldBorder),
        content = IdVerificationTrustCardBody
    )
}
