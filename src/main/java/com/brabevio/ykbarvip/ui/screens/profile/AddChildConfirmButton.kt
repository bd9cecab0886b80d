/*
 * Validates the add-child form and saves it through the repository, reporting each result back
 * through caller callbacks because the button keeps no state of its own. After validation, saving
 * runs in a coroutine on the caller's scope. On success it resets the form and closes the dialog;
 * on failure it sets a save error.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.theme.TajawalBold
import com.brabevio.ykbarvip.ui.theme.appBrandPinkContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** زر الحفظ داخل مربع إضافة طفل */
@Composable
internal fun AddChildConfirmButton(
    newChildName: String,
    newChildAgeYears: String,
    scope: CoroutineScope,
    repository: YkbarRepository,
    newChildGender: String,
    onShowAddDialogChange: (Boolean) -> Unit,
    onNameErrorChange: (Boolean) -> Unit,
    isSaving: Boolean,
    onIsSavingChange: (Boolean) -> Unit,
    onSaveErrorChange: (String?) -> Unit,
    onNewChildNameChange: (String) -> Unit,
    onNewChildAgeYearsChange: (String) -> Unit,
) {
    Button(
        onClick = {
            if (newChildName.isBlank()) {
                onNameErrorChange(true)
                // Stops before the age check, so the age is only validated once a name is filled
                // in.
                return@Button
            }
            val age = newChildAgeYears.toDoubleOrNull()
            // An invalid age is reset to the default instead of being saved
            if (age == null || age < 0 || age > 18) {
                // The name passed the blank check, so its error is cleared. For example, "abc"
                // (not a number) and "19" (over 18) are reset to "1", while "0" and "18" pass.
                onNameErrorChange(false)
                onNewChildAgeYearsChange("1")
                return@Button
            }
            onIsSavingChange(true)
            onSaveErrorChange(null)
            scope.launch {
                // Reached only with a non-null age from 0 to 18; the boolean result chooses the
                // branch below.
                val ok = repository.addChild(newChildName, age, newChildGender)
                // Cleared before branching so the button is enabled again after a failure as well.
                onIsSavingChange(false)
                if (ok) {
                    // Returns the form to its defaults so the next open starts fresh.
                    onNewChildNameChange("")
                    onNewChildAgeYearsChange("1")
                    onNameErrorChange(false)
                    onShowAddDialogChange(false)
                } else {
                    onSaveErrorChange("تعذّر حفظ الطفل على السيرفر، تحقّقي من الاتصال وحاولي مرة أخرى")
                }
            }
        },
        // Disabled while a save runs, so one tap sends one child.
        enabled = !isSaving,
        colors = ButtonDefaults.buttonColors(containerColor = appBrandPinkContainer),
    ) { Text("حفظ", fontFamily = TajawalBold) }
}
