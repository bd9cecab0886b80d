/*
 * Renders the auth card's form as a stateless composable: every value, error and flag arrives as a
 * parameter, and every edit or tap goes back through a callback. The caller owns all state and
 * must pass updated values back, or the fields won't change. Which inputs appear depends on
 * isOtpStep first and isRegisterMode second, and the same order picks the submit button's label
 * and callback. While isLoading is true the submit button is replaced by a spinner, so no submit
 * callback can fire from here.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton
import com.brabevio.ykbarvip.ui.theme.appBrandProgress
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appError
import com.brabevio.ykbarvip.ui.theme.appSuccessContent

/**
 * Content of the auth card: either the OTP entry step or the login/register form,
 * followed by error/success messages and the submit button.
 *
 * The OTP step takes precedence over register mode: while isOtpStep is true, the
 * login/register fields are not composed at all.
 */
@Composable
internal fun AuthFormSection(
    isRegisterMode: Boolean,
    isOtpStep: Boolean,
    email: String,
    phoneNumber: String,
    password: String,
    otpCode: String,
    passwordVisible: Boolean,
    emailError: String?,
    phoneError: String?,
    passwordError: String?,
    errorMessage: String?,
    successMessage: String?,
    isLoading: Boolean,
    onEmailChange: (String) -> Unit,
    onPhoneNumberChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onTogglePasswordVisibility: () -> Unit,
    onOtpCodeChange: (String) -> Unit,
    onResendOtp: () -> Unit,
    onForgotPassword: () -> Unit,
    onLogin: () -> Unit,
    onStartRegistration: () -> Unit,
    onConfirmOtp: () -> Unit,
) {
    // Children are centered horizontally, so the spinner and messages sit in the middle while the
    // full-width fields span the 20dp-padded card.
    Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        
        // --- واجهة إدخال رمز التحقق OTP ---
        if (isOtpStep) {
            // The filter accepts or drops each edit as a whole rather than truncating it. Pasting
            // "12345678" is dropped because its length exceeds 6, and "12a4" is dropped because of
            // the letter. Clearing the field passes, since all() is true on an empty string.
            OutlinedTextField(
                value = otpCode,
                onValueChange = { if (it.length <= 6 && it.all { char -> char.isDigit() }) onOtpCodeChange(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("رمز التحقق") },
                leadingIcon = { Text("🔐") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                shape = RoundedCornerShape(16.dp),
                singleLine = true
            )
            // This 12dp gap separates the code field from the resend link.
            Spacer(Modifier.height(12.dp))
            // Resending doesn't touch isLoading, so the submit button stays available while it
            // runs.
            TextButton(onClick = onResendOtp) {
                // The resend link is styled like the forgot-password link, with the small bold
                // brand purple text, so it reads as a secondary action under the field.
                Text("تلقيت الرمز ولكني لم أستلم رسالة؟", color = appBrandPurpleText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }

        } 
        // --- واجهة (تسجيل دخول / إنشاء حساب) عادية ---
        else {
            // The email field exists only in register mode; in login mode the identifier
            // field below carries the email.
            if (isRegisterMode) {
                // In register mode emailError shows under this field and phoneError under the next
                // one. In login mode emailError moves to the combined identifier field instead.
                OutlinedTextField(
                    value = email, onValueChange = onEmailChange, modifier = Modifier.fillMaxWidth(),
                    label = { Text("البريد الإلكتروني") },
                    leadingIcon = { Text("📧") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                    shape = RoundedCornerShape(16.dp), singleLine = true,
                    isError = emailError != null,
                    supportingText = if (emailError != null) { { Text(emailError, color = appError, fontWeight = FontWeight.Medium) } } else null
                )
                // This spacer belongs to the email field, so the gap disappears along with the
                // field in login mode.
                Spacer(Modifier.height(10.dp))
            }
            
            // Register mode takes the phone (digits only, at most 11); login mode takes the
            // email or phone as typed.
            val fieldError = if (isRegisterMode) phoneError else emailError
            // In login mode every keystroke goes to onEmailChange unfiltered, so the email state
            // also holds a typed phone number. In register mode "0123-456" is rejected whole
            // because of the dash, and a twelfth digit is rejected too. The keyboard type and
            // label switch with the mode as well.
            OutlinedTextField(
                value = if (isRegisterMode) phoneNumber else email, onValueChange = { if (!isRegisterMode) onEmailChange(it) else if (it.length <= 11 && it.all { char -> char.isDigit() }) onPhoneNumberChange(it) }, modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = if (isRegisterMode) KeyboardType.Phone else KeyboardType.Email, imeAction = ImeAction.Next),
                label = { Text(stringResource(if (isRegisterMode) R.string.phone_label else R.string.phone_or_email)) }, shape = RoundedCornerShape(16.dp), singleLine = true,
                leadingIcon = { Text("📱") },
                isError = fieldError != null,
                supportingText = if (fieldError != null) { { Text(fieldError, color = appError, fontWeight = FontWeight.Medium) } } else null
            )
            // This gap separates the identifier field from the password field in both modes.
            Spacer(Modifier.height(10.dp))
            
            // The field keeps no visibility state of its own. The eye button only calls
            // onTogglePasswordVisibility, and masking changes only when the caller flips
            // passwordVisible.
            OutlinedTextField(
                value = password, onValueChange = onPasswordChange, modifier = Modifier.fillMaxWidth(),
                label = { Text("كلمة المرور") },
                leadingIcon = { Text("🔒") },
                trailingIcon = { IconButton(onClick = onTogglePasswordVisibility) { Text(if (passwordVisible) "🙈" else "👁️") } }, 
                isError = passwordError != null,
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = if (isOtpStep) ImeAction.Done else ImeAction.Go), shape = RoundedCornerShape(16.dp), singleLine = true,
                supportingText = if (passwordError != null) { { Text(passwordError, color = appError, fontWeight = FontWeight.Medium) } } else null
            )

            // =============================================================================================
            // --- إضافة "نسيت كلمة المرور؟" هنا داخل خانة الدخول فقط ---
            // =============================================================================================
            if (!isRegisterMode) {
                // Arrangement.End follows layout direction, so the link sits at the row's trailing
                // edge under the password field. It is composed only in login mode.
                Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                    // A clickable Text is used here, so the link has no button padding and stays
                    // compact beneath the field.
                    Text(
                        text = "نسيت كلمة المرور؟",
                        color = appBrandPurpleText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable { onForgotPassword() }
                    )
                }
            }
        }

        // --- رسائل الخطأ والنجاح ---
        if (errorMessage != null) { Spacer(Modifier.height(8.dp)); Text(errorMessage, color = appError, fontSize = 12.sp) }
        // The error and success messages are independent, so both can show at once, each with its
        // own 8dp gap, error above success.
        if (successMessage != null) { Spacer(Modifier.height(8.dp)); Text(successMessage, color = appSuccessContent, fontSize = 12.sp, fontWeight = FontWeight.Bold) }

        // This gap is always composed, so the spacing above the button or spinner stays the same
        // whether or not any messages are showing.
        Spacer(Modifier.height(20.dp))

        // --- زر الإرسال ---
        if (isLoading) { CircularProgressIndicator(color = appBrandProgress) } 
        else {
            // The label and the action follow the same priority. With isOtpStep and isRegisterMode
            // both true, the button reads as confirmation and calls onConfirmOtp, not
            // onStartRegistration.
            YkbarPrimaryButton(
                text = if (isOtpStep) "تأكيد ومتابعة التوثيق ✓" else if (isRegisterMode) "إنشاء حساب وإرسال رمز التفعيل" else "تسجيل الدخول 🚀",
                onClick = {
                    if (isOtpStep) onConfirmOtp()
                    else if (isRegisterMode) onStartRegistration()
                    else onLogin()
                }
            )
        }
    }
}
