package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.R
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton
import com.brabevio.ykbarvip.ui.theme.appBrandProgress
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appError
import com.brabevio.ykbarvip.ui.theme.appSuccessContent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the auth card: either the OTP entry step or the login/register form,
 * followed by error/success messages and the submit button.
 */
class AuthScreenColumnContent(
    private val otpCode: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val repository: YkbarRepository,
    private val email: MutableState<String>,
    private val phoneNumber: MutableState<String>,
    private val password: MutableState<String>,
    private val isRegisterMode: MutableState<Boolean>,
    private val isOtpStep: MutableState<Boolean>,
    private val onNavigateToIdVerification: () -> Unit,
    private val onAuthSuccess: () -> Unit,
    private val successMessage: MutableState<String?>,
    private val emailError: MutableState<String?>,
    private val phoneError: MutableState<String?>,
    private val passwordVisible: MutableState<Boolean>,
    private val passwordError: MutableState<String?>,
    private val onNavigateToForgotPassword: () -> Unit,
    private val errorMessage: MutableState<String?>,
    private val isLoading: MutableState<Boolean>
) {

    /**
     * The OTP step takes precedence over register mode: while isOtpStep is true, the
     * login/register fields are not composed at all.
     */
    @Composable
    fun ColumnScope.Content() {
            Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                
                // --- واجهة إدخال رمز التحقق OTP ---
                if (isOtpStep.value) {
                    OutlinedTextField(
                        value = otpCode.value,
                        onValueChange = { if (it.length <= 6 && it.all { char -> char.isDigit() }) otpCode.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("رمز التحقق") },
                        leadingIcon = { Text("🔐") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                        shape = RoundedCornerShape(16.dp),
                        singleLine = true
                    )
                    Spacer(Modifier.height(12.dp))
                    // Resending is launched without touching isLoading, so the submit button stays
                    // available while it runs.
                    TextButton(onClick = { coroutineScope.launch { resendOtp(repository, email, phoneNumber, password, successMessage) } }) {
                        Text("تلقيت الرمز ولكني لم أستلم رسالة؟", color = appBrandPurpleText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }

                } 
                // --- واجهة (تسجيل دخول / إنشاء حساب) عادية ---
                else {
                    // The email field exists only in register mode; in login mode the phone field
                    // alone carries the identifier.
                    if (isRegisterMode.value) {
                        OutlinedTextField(
                            value = email.value, onValueChange = { email.value = it }, modifier = Modifier.fillMaxWidth(),
                            label = { Text("البريد الإلكتروني") },
                            leadingIcon = { Text("📧") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                            shape = RoundedCornerShape(16.dp), singleLine = true,
                            isError = emailError.value != null,
                            supportingText = if (emailError.value != null) { { Text(emailError.value!!, color = appError, fontWeight = FontWeight.Medium) } } else null
                        )
                        Spacer(Modifier.height(10.dp))
                    }
                    
                    OutlinedTextField(
                        value = phoneNumber.value, onValueChange = { if (it.length <= 11 && it.all { char -> char.isDigit() }) phoneNumber.value = it }, modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                        label = { Text(stringResource(if (isRegisterMode.value) R.string.phone_label else R.string.phone_or_email)) }, shape = RoundedCornerShape(16.dp), singleLine = true,
                        leadingIcon = { Text("📱") },
                        isError = phoneError.value != null,
                        supportingText = if (phoneError.value != null) { { Text(phoneError.value!!, color = appError, fontWeight = FontWeight.Medium) } } else null
                    )
                    Spacer(Modifier.height(10.dp))
                    
                    // This field is composed only when isOtpStep is false, so its IME action
                    // always resolves to Go here.
                    OutlinedTextField(
                        value = password.value, onValueChange = { password.value = it }, modifier = Modifier.fillMaxWidth(),
                        label = { Text("كلمة المرور") },
                        leadingIcon = { Text("🔒") },
                        trailingIcon = { IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) { Text(if (passwordVisible.value) "🙈" else "👁️") } }, 
                        isError = passwordError.value != null,
                        visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = if (isOtpStep.value) ImeAction.Done else ImeAction.Go), shape = RoundedCornerShape(16.dp), singleLine = true,
                        supportingText = if (passwordError.value != null) { { Text(passwordError.value!!, color = appError, fontWeight = FontWeight.Medium) } } else null
                    )

                    // =============================================================================================
                    // --- إضافة "نسيت كلمة المرور؟" هنا داخل خانة الدخول فقط ---
                    // =============================================================================================
                    if (!isRegisterMode.value) {
                        // Shown only in login mode, right-aligned under the password field.
                        Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                            Text(
                                text = "نسيت كلمة المرور؟",
                                color = appBrandPurpleText,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.clickable { onNavigateToForgotPassword() }
                            )
                        }
                    }
                }

                // --- رسائل الخطأ والنجاح ---
                if (errorMessage.value != null) { Spacer(Modifier.height(8.dp)); Text(errorMessage.value!!, color = appError, fontSize = 12.sp) }
                // Error and success messages are independent, so both can be visible at once if
                // both are set.
                if (successMessage.value != null) { Spacer(Modifier.height(8.dp)); Text(successMessage.value!!, color = appSuccessContent, fontSize = 12.sp, fontWeight = FontWeight.Bold) }

                Spacer(Modifier.height(20.dp))

                // --- زر الإرسال ---
                if (isLoading.value) { CircularProgressIndicator(color = appBrandProgress) } 
                else {
                    // The label follows the same precedence as the form: OTP step first, then
                    // register, then login.
                    YkbarPrimaryButton(
                        text = if (isOtpStep.value) "تأكيد ومتابعة التوثيق ✓" else if (isRegisterMode.value) "إنشاء حساب وإرسال رمز التفعيل" else "تسجيل الدخول 🚀",
                        onClick = {
                            errorMessage.value = null; successMessage.value = null
                            emailError.value = null; phoneError.value = null; passwordError.value = null
                            
                            if (isRegisterMode.value && !isOtpStep.value) {
                                var isValid = true
                                val emailRegex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$".toRegex()
                                if (!email.value.trim().matches(emailRegex)) { emailError.value = "صيغة البريد الإلكتروني غير صحيحة"; isValid = false }
                                val cleanPhone = phoneNumber.value.trim()
                                // The trimmed value is checked, so "01012345678" passes while
                                // "1012345678" (10 digits) or "02012345678" fail.
                                if (cleanPhone.length != 11 || !cleanPhone.startsWith("01")) { phoneError.value = "رقم الموبايل يجب أن يكون 11 رقماً ويبدأ بـ 01"; isValid = false }
                                if (password.value.length < 6) { passwordError.value = "كلمة المرور 6 خانات على الأقل"; isValid = false }
                                // Every check above runs before this return, so all invalid fields
                                // show their errors together rather than one per tap.
                                if (!isValid) return@YkbarPrimaryButton

                                // Setting isLoading before launching swaps the button for the
                                // spinner on the next recomposition, so a second tap cannot start
                                // another request.
                                isLoading.value = true
                                // The trimmed phone is sent, while email and password go as typed.
                                coroutineScope.launch { registerWithPhone(repository, cleanPhone, email.value, password.value, isLoading, isOtpStep, successMessage, errorMessage) }
                            } 
                            else if (isOtpStep.value) {
                                // The field caps input at 6 digits, so a code is accepted for
                                // submission at 4, 5 or 6 digits; fewer shows a general error
                                // instead of a field error.
                                if (otpCode.value.length >= 4) {
                                    isLoading.value = true
                                    // Verification is sent with the email entered in register
                                    // mode, not the phone number.
                                    coroutineScope.launch { verifyOtp(repository, email.value, otpCode.value, isLoading, onNavigateToIdVerification, errorMessage) }
                                } else { errorMessage.value = "يرجى إدخال رمز التحقق بشكل صحيح" }
                            } 
                            else {
                                // Login sends the trimmed input; the password is only checked for
                                // being blank, not for length, and is sent untrimmed.
                                val loginInput = phoneNumber.value.trim()
                                var isValid = true
                                if (loginInput.isBlank()) { phoneError.value = "أدخلي رقم الموبايل"; isValid = false }
                                if (password.value.isBlank()) { passwordError.value = "أدخلي كلمة المرور"; isValid = false }
                                if (!isValid) return@YkbarPrimaryButton

                                // Same ordering as registration: the spinner replaces the button
                                // before the request starts.
                                isLoading.value = true
                                coroutineScope.launch { loginWithPhone(repository, loginInput, password.value, isLoading, onAuthSuccess, errorMessage) }
                            }
                        }
                    )
                }
            }
    }

}
