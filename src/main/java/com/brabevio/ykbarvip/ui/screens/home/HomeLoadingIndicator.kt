package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.theme.AppProgressIndicator

/**
 * When isLoading is false nothing is emitted, so the indicator takes up no space.
 */
@Composable
internal fun HomeLoadingIndicator(isLoading: State<Boolean>) {
    if (isLoading.value) {
        CircularProgressIndicator(Modifier.size(18.dp), color = AppProgressIndicator, strokeWidth = 2.dp)
    }
}
