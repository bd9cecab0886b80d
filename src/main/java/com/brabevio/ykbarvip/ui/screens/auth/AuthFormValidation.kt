package com.brabevio.ykbarvip.ui.screens.auth

/** The register fields that are checked before any request is sent. */
enum class RegisterField { EmailOrPhone, Password }

/** A failed check: the field it belongs to and the message shown under that field. */
data class RegisterValidationError(val field: RegisterField, val message: String)

/** The social sign-in providers the auth screen can offer. */
enum class SocialProvider { Google }

internal val emailRegex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$".toRegex()

/**
 * Checks the register form in field order and returns the first failure, or null when every
 * check passes. The email is checked trimmed; the password is checked as typed.
 */
fun validateSocialRegisterForm(emailOrPhone: String, password: String): RegisterValidationError? {
    if (!emailOrPhone.trim().matches(emailRegex)) {
        return RegisterValidationError(RegisterField.EmailOrPhone, "صيغة البريد الإلكتروني غير صحيحة")
    }
    if (password.length < 6) {
        return RegisterValidationError(RegisterField.Password, "كلمة المرور 6 خانات على الأقل")
    }
    return null
}

/**
 * The trimmed value is checked, so "01012345678" passes while "1012345678" (10 digits) or
 * "02012345678" fail.
 */
fun isYkbarPhone(phoneNumber: String): Boolean {
    val cleanPhone = phoneNumber.trim()
    return cleanPhone.length == 11 && cleanPhone.startsWith("01")
}
