package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.theme.AppBrandPinkContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** زر الحفظ داخل مربع إضافة طفل */
@Composable
internal fun ChildSaveButton(
    newChildName: MutableState<String>,
    newChildAgeYears: MutableState<String>,
    scope: CoroutineScope,
    repository: YkbarRepository,
    newChildGender: MutableState<String>,
    showAddDialog: MutableState<Boolean>,
    nameError: MutableState<Boolean>,
    isSaving: MutableState<Boolean>,
    saveError: MutableState<String?>,
) {
    Button(
        onClick = {
            if (newChildName.value.isBlank()) {
                // A blank name only raises the error flag and stops, so nothing is sent.
                nameError.value = true
                return@Button
            }
            val age = newChildAgeYears.value.toDoubleOrNull()
            // An invalid age is reset to the default instead of being saved
            if (age == null || age < 0 || age > 18) {
                // The name has passed by here, so its error flag is cleared. Accepted ages run 0
                // to 18 inclusive and may be fractional, e.g. "2.5".
                nameError.value = false
                newChildAgeYears.value = "1"
                return@Button
            }
            isSaving.value = true
            saveError.value = null
            scope.launch {
                val ok = repository.addChild(newChildName.value, age, newChildGender.value)
                // Cleared before checking the result, so both outcomes end the saving state.
                isSaving.value = false
                if (ok) {
                    // On success the inputs return to their defaults and the dialog closes.
                    newChildName.value = ""
                    newChildAgeYears.value = "1"
                    nameError.value = false
                    showAddDialog.value = false
                } else {
                    // On failure the dialog stays open with the inputs kept for a retry.
                    saveError.value = "تعذّر حفظ الطفل على السيرفر، تحقّقي من الاتصال وحاولي مرة أخرى"
                }
            }
        },
        colors = ButtonDefaults.buttonColors(containerColor = AppBrandPinkContainer),
    ) { Text("حفظ", fontFamily = TajawalBold) }
}
