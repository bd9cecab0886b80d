/*
 * Shows a small themed spinner while isLoading is true and emits nothing otherwise, so it takes up
 * no layout space when idle.
 */
package com.brabevio.ykbarvip.ui.screens.home

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brabevio.ykbarvip.ui.theme.appProgressIndicator

@Composable
internal fun HomeLoadingIndicator(isLoading: Boolean) {
    if (isLoading) {
        CircularProgressIndicator(Modifier.size(18.dp), color = appProgressIndicator, strokeWidth = 2.dp)
    }
}
