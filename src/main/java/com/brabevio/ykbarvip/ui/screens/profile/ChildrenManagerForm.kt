/*
 * Renders the add-child form as one column: a name field, an age field, a two-chip gender row, and
 * then optional error and progress rows. Every keystroke or chip tap goes straight to its callback
 * without filtering, and the fields show new values only once the caller passes them back in.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appBrandProgress
import com.brabevio.ykbarvip.ui.theme.appErrorContent

// Input form for a new child: name, age, gender, plus save error and progress.
// All state belongs to the caller; this form only reads it and reports user edits back.
@Composable
internal fun AddChildDialogText(
    newChildName: String,
    onNewChildNameChange: (String) -> Unit,
    newChildAgeYears: String,
    onNewChildAgeYearsChange: (String) -> Unit,
    newChildGender: String,
    onNewChildGenderChange: (String) -> Unit,
    saveError: String?,
    isSaving: Boolean,
    nameError: Boolean,
) {
    Column {
        // The red outline comes only from nameError, not from this text, so the field stays
        // unmarked while the user types until the caller changes that flag.
        OutlinedTextField(
            value = newChildName,
            onValueChange = onNewChildNameChange,
            modifier = Modifier
                .fillMaxWidth(),
            label = { Text("اسم الطفل") },
            // A save attempt with a blank name marks the field.
            isError = nameError,
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The age stays plain text with no numeric filter, so input such as "abc" or "-3" reaches
        // onNewChildAgeYearsChange unchanged and nothing here parses it.
        OutlinedTextField(
            value = newChildAgeYears,
            onValueChange = onNewChildAgeYearsChange,
            modifier = Modifier
                .fillMaxWidth(),
            label = { Text("العمر بالسنوات") },
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text("الجنس:", fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is an exact match on "GIRL" or "BOY", so any other value, such as "girl",
            // leaves both chips unselected. Tapping the chip that is already selected sends the
            // same value again instead of clearing it.
            FilterChip(
                selected = newChildGender == "GIRL",
                onClick = { onNewChildGenderChange("GIRL") },
                label = {
                    Text("بنت")
                },
                modifier = Modifier.padding(end = 8.dp)
            )
            FilterChip(
                selected = newChildGender == "BOY",
                onClick = { onNewChildGenderChange("BOY") },
                label = {
                    Text("ولد")
                }
            )
        }
        // Any non-null error, even a blank one, adds its spacer.
        if (saveError != null) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(saveError, color = appErrorContent, fontSize = 12.sp)
        }
        // The bar is indeterminate because no progress value is passed. It does not depend on
        // saveError, so both rows can appear together, with the error above the bar.
        if (isSaving) {
            Spacer(modifier = Modifier.height(8.dp))
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = appBrandProgress
            )
        }
    }
}
