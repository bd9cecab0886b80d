/*
 * Runs a two-step password reset against YkbarRepository. The first step checks the email with the
 * shared emailRegex and calls forgotPassword, and only its success sets isCodeStep so that the
 * code and new-password fields appear. The second step checks those two fields and calls
 * resetPassword, then hands control to onResetSuccess on success. Each request runs in a coroutine
 * from rememberCoroutineScope, and while it runs isLoading replaces the button with a spinner.
 * Each click first clears both messages, and editing any field clears the error.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton
import com.brabevio.ykbarvip.ui.theme.appBackgroundGradient
import com.brabevio.ykbarvip.ui.theme.appBrandProgress
import com.brabevio.ykbarvip.ui.theme.appError
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSuccessContent
import kotlinx.coroutines.launch

/**
 * Password reset in two steps: the email asks the server to send a code, then the code and a new
 * password reset it. A successful reset hands over to onResetSuccess.
 */
@Composable
fun ForgotPasswordScreen(
    onNavigateBack: () -> Unit,
    onResetSuccess: () -> Unit,
) {
    val context = LocalContext.current
    // The instance is remembered, so recompositions reuse the one that getInstance returned for
    // this context.
    val repository = remember { YkbarRepository.getInstance(context) }
    // The scope belongs to this composition and is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // The step and the typed values use rememberSaveable and survive configuration changes.
    // isLoading and both messages use plain remember, so after such a change they start again as
    // false and null.
    var email by rememberSaveable { mutableStateOf("") }
    var isCodeStep by rememberSaveable { mutableStateOf(false) }
    var otpCode by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var successMessage by remember { mutableStateOf<String?>(null) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(appBackgroundGradient)
            .padding(20.dp)
    ) {
        IconButton(onClick = onNavigateBack, modifier = Modifier.align(Alignment.TopStart)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = appOnSurface)
        }
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .widthIn(max = 560.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("استعادة كلمة المرور 🔑", color = appOnSurface, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(
                if (isCodeStep) "أدخلي الرمز المرسل إلى بريدك وكلمة المرور الجديدة"
                else "أدخلي بريدك الإلكتروني وسنرسل لكِ رمز الاستعادة",
                color = appSubtitle,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(20.dp))

            // The field is disabled in the code step, so the email that the code was sent to is
            // the one later passed to resetPassword.
            OutlinedTextField(
                value = email,
                onValueChange = { email = it; errorMessage = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("البريد الإلكتروني") },
                leadingIcon = { Text("📧") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                shape = RoundedCornerShape(16.dp),
                singleLine = true,
                enabled = !isCodeStep,
            )
            if (isCodeStep) {
                Spacer(Modifier.height(10.dp))
                // An edit is accepted only when it is all digits and at most 6 characters long.
                // Any other edit is dropped and leaves the field unchanged.
                OutlinedTextField(
                    value = otpCode,
                    onValueChange = { if (it.length <= 6 && it.all { char -> char.isDigit() }) { otpCode = it; errorMessage = null } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("رمز التحقق") },
                    leadingIcon = { Text("🔐") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = newPassword,
                    onValueChange = { newPassword = it; errorMessage = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("كلمة المرور الجديدة") },
                    leadingIcon = { Text("🔒") },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                )
            }

            // Both messages can show together only if both are set, because each click clears both
            // before it does anything else.
            errorMessage?.let { Spacer(Modifier.height(8.dp)); Text(it, color = appError, fontSize = 12.sp) }
            successMessage?.let { Spacer(Modifier.height(8.dp)); Text(it, color = appSuccessContent, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
            Spacer(Modifier.height(20.dp))

            // While loading, the button isn't composed, so a second request can't start until
            // isLoading is false again.
            if (isLoading) {
                CircularProgressIndicator(color = appBrandProgress)
            } else {
                YkbarPrimaryButton(
                    text = if (isCodeStep) "تغيير كلمة المرور ✓" else "إرسال رمز الاستعادة",
                    onClick = {
                        errorMessage = null
                        successMessage = null
                        if (!isCodeStep) {
                            // This is the same emailRegex the register form uses. On failure the
                            // message is set and the click returns before isLoading is set, so no
                            // request is sent.
                            if (!email.trim().matches(emailRegex)) {
                                errorMessage = "صيغة البريد الإلكتروني غير صحيحة"
                                return@YkbarPrimaryButton
                            }
                            // isLoading is set synchronously inside the click, before the
                            // coroutine starts, so the spinner replaces the button at the next
                            // recomposition.
                            isLoading = true
                            scope.launch {
                                repository.forgotPassword(email)
                                    .onSuccess {
                                        // Only success moves to the code step, and the success
                                        // message set here stays visible there. On failure the
                                        // screen stays on the email step and shows the error.
                                        isCodeStep = true
                                        successMessage = "تم إرسال رمز الاستعادة إلى بريدك الإلكتروني"
                                    }
                                    .onFailure { errorMessage = it.localizedMessage ?: "حدث خطأ أثناء إرسال الرمز" }
                                // This line runs after either outcome, because onSuccess and
                                // onFailure both return the Result instead of throwing.
                                isLoading = false
                            }
                        } else {
                            // The field already caps input at 6 digits, so codes of 4 to 6 digits
                            // pass here. For example, "1234" passes and "123" fails.
                            if (otpCode.length < 4) {
                                errorMessage = "يرجى إدخال رمز التحقق بشكل صحيح"
                                return@YkbarPrimaryButton
                            }
                            // This is the same 6-character minimum that validateSocialRegisterForm
                            // applies, and it is checked on the password as typed.
                            if (newPassword.length < 6) {
                                errorMessage = "كلمة المرور 6 خانات على الأقل"
                                return@YkbarPrimaryButton
                            }
                            isLoading = true
                            scope.launch {
                                // On failure the code step keeps its fields, so the user can
                                // correct the code or the password and submit again.
                                repository.resetPassword(email, otpCode, newPassword)
                                    .onSuccess { onResetSuccess() }
                                    .onFailure { errorMessage = it.localizedMessage ?: "تعذّر تغيير كلمة المرور، حاولي مرة أخرى" }
                                // This line runs after either outcome, including after
                                // onResetSuccess has already been called.
                                isLoading = false
                            }
                        }
                    }
                )
            }
        }
    }
}
