package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appSubtitle

/**
 * Renders the login/registration toggle row; the caller owns the mode and everything the switch
 * resets, and this row only reports the click.
 */
@Composable
internal fun AuthFooter(
    isRegisterMode: Boolean,
    onToggleRegisterMode: () -> Unit,
) {
    Spacer(Modifier.height(18.dp))
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // Both labels read isRegisterMode, so one flip swaps them together.
        Text(text = if (isRegisterMode) {
            "لديكِ حساب بالفعل؟"
        } else {
            "ليس لديكِ حساب بعد؟"
        }, color = appSubtitle, fontSize = 13.sp)
        Spacer(Modifier.width(6.dp))
        // Switch between login and registration, leave the OTP step and clear messages
        Text(text = if (isRegisterMode) {
            "سجلي دخولك"
        } else {
            "انضمي إلينا الآن 🌸"
        }, modifier = Modifier.clickable(onClick = onToggleRegisterMode), color = appBrandPinkText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
    Spacer(Modifier.height(24.dp))
}
