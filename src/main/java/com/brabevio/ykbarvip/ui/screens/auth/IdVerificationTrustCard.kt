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
    val shape20 = RoundedCornerShape(20.dp)
    val cardColors = CardDefaults.cardColors(containerColor = appAmberContainer)
    val border = BorderStroke(1.dp, appGoldBorder)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = shape20,
        colors = cardColors,
        border = border,
        content = IdVerificationTrustCardBody
    )
}
