/*
 * Renders one lazy-list item with two outlined text fields bound to caller-owned MutableState
 * strings, so whoever created those states reads the entered values. Each accepted keystroke
 * writes into its state, and that write recomposes the field with the new text.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item with the national ID number and registered phone fields.
internal class IdVerificationFieldsItem(
    private val nationalIdNumber: MutableState<String>,
    private val phoneRegistered: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        scope.apply {
            Spacer(modifier = Modifier.height(18.dp))
            // An edit that would make the text longer than 14 characters is dropped whole, so the
            // field keeps its previous value; pasting 15 characters into an empty field leaves it
            // empty. Only the length is checked, not which characters are typed.
            OutlinedTextField(
                value = nationalIdNumber.value,
                // National ID numbers are at most 14 characters long
                onValueChange = { if (it.length <= 14) nationalIdNumber.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("الرقم القومي") },
                leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                shape = RoundedCornerShape(16.dp)
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Unlike the ID field, every change is stored as typed, with no length or character
            // check.
            OutlinedTextField(
                value = phoneRegistered.value,
                onValueChange = { phoneRegistered.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("رقم الهاتف المسجل") },
                leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                shape = RoundedCornerShape(16.dp)
            )
        }
    }
}
