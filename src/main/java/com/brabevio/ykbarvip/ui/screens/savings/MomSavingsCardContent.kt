/*
 * Renders one savings line item: a bold title with a saving note on the left and a quantity
 * stepper on the right. The composable keeps no state of its own. Each tap reports the proposed
 * new count through onCountChange, and the display changes only when the caller passes that value
 * back as count.
 */
package com.brabevio.ykbarvip.ui.screens.savings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appSuccessContent

@Composable
internal fun ColumnScope.MomSavingsCardContent(title: String, savingText: String, count: Int, onCountChange: (Int) -> Unit) {
    // SpaceBetween pushes the text column to the start edge and the stepper to the end edge.
    Row(modifier = Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = title, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(text = savingText, color = appSuccessContent, fontSize = 11.sp)
        }
        // Quantity stepper; the count never drops below zero.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // With count 0 this tap sends no callback, while count 3 sends 2.
            IconButton(content = { Icon(Icons.Default.Delete, null, modifier = Modifier.size(14.dp)) }, onClick = { if (count > 0) { onCountChange(count - 1) } })
            // Shows the count parameter as passed in, not a local copy.
            Text(text = count.toString(), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // No upper bound is checked here, so count 3 sends 4.
            IconButton(content = { Icon(Icons.Default.Add, null, modifier = Modifier.size(14.dp)) }, onClick = { onCountChange(count + 1) })
        }
    }
}
