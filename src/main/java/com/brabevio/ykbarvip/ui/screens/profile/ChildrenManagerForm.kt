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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.AppBrandProgress
import com.brabevio.ykbarvip.ui.theme.AppErrorContent

// Input form for a new child: name, age, gender, plus save error and progress.
class ChildrenManagerForm(
    private val newChildName: MutableState<String>,
    private val newChildAgeYears: MutableState<String>,
    private val newChildGender: MutableState<String>,
    private val saveError: MutableState<String?>,
    private val isSaving: MutableState<Boolean>,
) {
    /**
     * All state belongs to the caller; this form only reads it and writes user edits straight
     * back.
     */
    @Composable
    operator fun invoke() {
        Column {
            OutlinedTextField(
                value = newChildName.value,
                onValueChange = { newChildName.value = it },
                modifier = Modifier
                    .fillMaxWidth(),
                label = { Text("اسم الطفل") },
                shape = RoundedCornerShape(12.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Age stays raw text; nothing here limits it to digits, so parsing and range checks
            // fall to whoever reads the state.
            OutlinedTextField(
                value = newChildAgeYears.value,
                onValueChange = { newChildAgeYears.value = it },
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
                // Gender is stored as the literal "GIRL" or "BOY"; any other value leaves both
                // chips unselected. Tapping a selected chip sets it again, so the selection cannot
                // be cleared here.
                FilterChip(
                    selected = newChildGender.value == "GIRL",
                    onClick = { newChildGender.value = "GIRL" },
                    label = {
                        Text("بنت")
                    },
                    modifier = Modifier.padding(end = 8.dp)
                )
                FilterChip(
                    selected = newChildGender.value == "BOY",
                    onClick = { newChildGender.value = "BOY" },
                    label = {
                        Text("ولد")
                    }
                )
            }
            // Read once so the null check and the Text see one value; any non-null error, even a
            // blank one, adds its spacer.
            val err = saveError.value
            if (err != null) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(err, color = AppErrorContent, fontSize = 12.sp)
            }
            // The bar is indeterminate and shown only while isSaving is true.
            if (isSaving.value) {
                Spacer(modifier = Modifier.height(8.dp))
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = AppBrandProgress
                )
            }
        }
    }
}
