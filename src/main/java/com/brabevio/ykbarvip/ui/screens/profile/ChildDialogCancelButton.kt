package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** زر الإلغاء داخل مربع إضافة طفل */
@Composable
internal fun ChildDialogCancelButton(showAddDialog: MutableState<Boolean>) {
    // Only closes the dialog; entered values and error flags are left untouched.
    TextButton(onClick = { showAddDialog.value = false }) { Text("إلغاء", fontFamily = TajawalRegular) }
}
