package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.AppBrandPinkText
import com.brabevio.ykbarvip.ui.theme.AppSubtitle

/**
 * Renders the login/registration toggle row; the caller owns all four states, and this class
 * writes them only on click.
 */
internal class AuthScreenItem4(
    private val isRegisterMode: MutableState<Boolean>,
    private val isOtpStep: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val successMessage: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        scope.run {
            Spacer(Modifier.height(18.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // Both labels read isRegisterMode, so one flip swaps them together.
                Text(text = if (isRegisterMode.value) {
                    "لديكِ حساب بالفعل؟"
                } else {
                    "ليس لديكِ حساب بعد؟"
                }, color = AppSubtitle, fontSize = 13.sp)
                Spacer(Modifier.width(6.dp))
                // The click lambda is remembered against the state holders, not their values; it
                // reads .value when clicked, so it stays current without rebuilding.
                Text(text = if (isRegisterMode.value) {
                    "سجلي دخولك"
                } else {
                    "انضمي إلينا الآن 🌸"
                }, modifier = Modifier.clickable(onClick = remember(isRegisterMode, isOtpStep) {
                    // Switch between login and registration, leave the OTP step and clear messages
                    {
                        isRegisterMode.value = !isRegisterMode.value
                        // Resetting these keeps a code prompt or message from one flow out of the
                        // other.
                        isOtpStep.value = false
                        errorMessage.value = null
                        successMessage.value = null
                    }
                }), color = AppBrandPinkText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
