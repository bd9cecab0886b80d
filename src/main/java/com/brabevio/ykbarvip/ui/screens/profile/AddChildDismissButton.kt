/*
 * Renders the add-child dialog's cancel button, passing the tap straight to onDismiss without
 * touching any form state.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.brabevio.ykbarvip.ui.theme.TajawalRegular

/** زر الإلغاء داخل مربع إضافة طفل */
@Composable
internal fun AddChildDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text("إلغاء", fontFamily = TajawalRegular) }
}
