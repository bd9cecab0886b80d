package com.brabevio.ykbarvip.ui.screens.listing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shows title, a price row, then description, in that order, though description is the second
 * parameter. Each field writes its text back to its own state unchanged, with no parsing or
 * trimming.
 */
@Composable
internal fun LazyItemScope.AiScanScreenItemContent(
    titleDelegate: MutableState<String>,
    descriptionDelegate: MutableState<String>,
    priceTextDelegate: MutableState<String>,
    originalPriceTextDelegate: MutableState<String>
) {
    Spacer(Modifier.height(16.dp))
    val value = titleDelegate.value
    OutlinedTextField(
        value = value,
        onValueChange = { titleDelegate.value = it },
        label = `ComposableSingletons$AiScanScreenKt`.`lambda-7`,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
    )
    Spacer(Modifier.height(10.dp))
    // Both price fields take weight 1f, so they split the row width equally after the 10dp gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Price text stays a raw string here; any conversion to a number happens elsewhere.
        val value_1 = priceTextDelegate.value
        OutlinedTextField(
            value = value_1,
            onValueChange = { priceTextDelegate.value = it },
            label = `ComposableSingletons$AiScanScreenKt`.`lambda-8`,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(16.dp),
        )
        val value_2 = originalPriceTextDelegate.value
        OutlinedTextField(
            value = value_2,
            onValueChange = { originalPriceTextDelegate.value = it },
            label = `ComposableSingletons$AiScanScreenKt`.`lambda-9`,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(16.dp),
        )
    }
    Spacer(Modifier.height(10.dp))
    val value_3 = descriptionDelegate.value
    // minLines = 3 gives the description field three lines of height even when it is empty.
    OutlinedTextField(
        value = value_3,
        onValueChange = { descriptionDelegate.value = it },
        label = `ComposableSingletons$AiScanScreenKt`.`lambda-10`,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        minLines = 3,
    )
}
