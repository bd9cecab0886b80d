/*
 * Renders the sign-in and sign-up screen and drives its flows against YkbarRepository: login, a
 * register-then-OTP flow, and Google sign-in. AuthScreen owns all form state and hands it down to
 * AuthHeader, AuthFormSection, AuthSocialRegister and AuthFooter. Those children only report
 * events back through callbacks. Each network action runs in the composition's coroutine scope and
 * toggles isLoading around the repository call. Results are written into authError or authSuccess,
 * or handed to the navigation lambdas. Registration must pass local validation, then the Ykbar
 * phone check, then verifyUser, then register; only after that does the screen switch to the OTP
 * step, whose confirmation leads to ID verification.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.R
import com.brabevio.ykbarvip.data.model.YkbarRegisterRequest
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.theme.appBackgroundGradient
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import kotlinx.coroutines.launch

/**
 * Stateful entry point of the auth flow. A successful login or Google sign-in calls onAuthSuccess,
 * while a confirmed sign-up OTP calls onNavigateToIdVerification instead. The repository parameter
 * lets a caller supply its own instance; otherwise the shared one is used.
 */
@Composable
fun AuthScreen(
    onAuthSuccess: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onNavigateToIdVerification: () -> Unit,
    repository: YkbarRepository? = null,
) {
    val context = LocalContext.current
    // Evaluated on every recomposition, not remembered, so the fallback lookup through
    // YkbarRepository.getInstance runs again each time the screen recomposes without an injected
    // repository.
    val localRepository = repository ?: YkbarRepository.getInstance(context)
    val coroutineScope = rememberCoroutineScope()

    // Step flags and field values use rememberSaveable, so they survive configuration changes.
    // isLoading and the error and message states below use plain remember, so a recreated screen
    // comes back with no spinner and no messages.
    var isRegisterMode by rememberSaveable { mutableStateOf(false) }
    var isOtpStep by rememberSaveable { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }

    var email by rememberSaveable { mutableStateOf("") }
    var phoneNumber by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    var otpCode by rememberSaveable { mutableStateOf("") }

    // Per-field errors shown under their inputs. Each field's change callback clears its own error
    // together with authError, so a message disappears as soon as the user edits that field.
    var emailError by remember { mutableStateOf<String?>(null) }
    var phoneError by remember { mutableStateOf<String?>(null) }
    var passwordError by remember { mutableStateOf<String?>(null) }

    var authError by remember { mutableStateOf<String?>(null) }
    var authSuccess by remember { mutableStateOf<String?>(null) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(appBackgroundGradient)
            .padding(20.dp)
    ) {
        // fillMaxWidth followed by widthIn(max = 560.dp) lets the form span narrow screens but
        // caps it at 560dp on wide ones.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 560.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                AuthHeader(isRegisterMode = isRegisterMode, isOtpStep = isOtpStep)
            }
            item {
                // Strings are resolved here in composition because the click callbacks below are
                // not composable and cannot call stringResource themselves.
                val onlyYkbarError = stringResource(R.string.auth_register_error_only_ykbar)
                val registerFailedError = stringResource(R.string.auth_register_error_failed)
                val otpSentMessage = stringResource(R.string.auth_otp_success_sent)
                val otpRequiredError = stringResource(R.string.auth_otp_error_required)

                AuthFormSection(
                    isRegisterMode = isRegisterMode,
                    isOtpStep = isOtpStep,
                    email = email,
                    phoneNumber = phoneNumber,
                    password = password,
                    otpCode = otpCode,
                    passwordVisible = passwordVisible,
                    emailError = emailError,
                    phoneError = phoneError,
                    passwordError = passwordError,
                    errorMessage = authError,
                    successMessage = authSuccess,
                    isLoading = isLoading,
                    onEmailChange = {
                        email = it
                        emailError = null
                        authError = null
                    },
                    onPhoneNumberChange = {
                        phoneNumber = it
                        phoneError = null
                        authError = null
                    },
                    onPasswordChange = {
                        password = it
                        passwordError = null
                        authError = null
                    },
                    onTogglePasswordVisibility = { passwordVisible = !passwordVisible },
                    onOtpCodeChange = {
                        otpCode = it
                        authSuccess = null
                        authError = null
                    },
                    onResendOtp = {
                        authError = null
                        authSuccess = null
                        coroutineScope.launch {
                            // A new code goes to the email the account was registered with.
                            localRepository.resendSignupOtp(email)
                                .onSuccess { authSuccess = "تم إرسال رمز تفعيل جديد إلى بريدك ✉️" }
                                .onFailure { error -> authError = error.localizedMessage }
                        }
                    },
                    onForgotPassword = onNavigateToForgotPassword,
                    onLogin = {
                        authError = null
                        authSuccess = null
                        coroutineScope.launch {
                            isLoading = true
                            localRepository.login(email.trim(), password)
                                .onSuccess { result ->
                                    if (result.success) {
                                        onAuthSuccess()
                                    } else {
                                        // A completed request whose success flag is false is
                                        // treated as a rejected login, and the server's message is
                                        // shown as the error.
                                        authError = result.message
                                    }
                                }
                                .onFailure { error ->
                                    authError = error.localizedMessage
                                }
                            isLoading = false
                        }
                    },
                    onStartRegistration = {
                        authError = null
                        authSuccess = null
                        emailError = null
                        passwordError = null

                        val validationError = validateSocialRegisterForm(
                            emailOrPhone = email,
                            password = password,
                        )
                        if (validationError != null) {
                            // Only the first failing field is reported, routed to the error slot
                            // that belongs to it, and the flow stops before any network call.
                            when (validationError.field) {
                                RegisterField.EmailOrPhone -> emailError = validationError.message
                                RegisterField.Password -> passwordError = validationError.message
                            }
                            return@AuthFormSection
                        }

                        if (!isYkbarPhone(phoneNumber)) {
                            // A phone number that fails isYkbarPhone blocks registration with a
                            // general error rather than a field error.
                            authError = onlyYkbarError
                            return@AuthFormSection
                        }

                        coroutineScope.launch {
                            isLoading = true
                            val userCheck = localRepository.verifyUser(phoneNumber)
                            userCheck
                                .onSuccess { verifyData ->
                                    if (verifyData.success) {
                                        // The email is trimmed but the password is sent exactly as
                                        // typed. The phone number is passed unchanged.
                                        val registerRequest = YkbarRegisterRequest(
                                            phoneNumber = phoneNumber,
                                            email = email.trim(),
                                            password = password,
                                        )
                                        localRepository.register(registerRequest)
                                            .onSuccess { registerData ->
                                                if (registerData.success) {
                                                    isOtpStep = true
                                                    otpCode = ""
                                                    authSuccess = otpSentMessage
                                                } else {
                                                    // When the server gives no message, or the throwable
                                                    // has no localizedMessage, the generic
                                                    // registration-failed string is shown instead.
                                                    authError =
                                                        registerData.message
                                                            ?: registerFailedError
                                                }
                                            }
                                            .onFailure { error ->
                                                authError = error.localizedMessage
                                                    ?: registerFailedError
                                            }
                                    } else {
                                        // verifyUser succeeded as a request but reported failure,
                                        // so its message is shown, or the fallback string if there
                                        // is none.
                                        authError =
                                            verifyData.message
                                                ?: registerFailedError
                                    }
                                }
                                .onFailure { error ->
                                    authError = error.localizedMessage
                                        ?: registerFailedError
                                }
                            // Runs after every branch of the nested verify and register chain,
                            // because register is awaited inside the onSuccess lambda.
                            isLoading = false
                        }
                    },
                    onConfirmOtp = {
                        authError = null
                        authSuccess = null
                        if (otpCode.isBlank()) {
                            // A blank or whitespace-only code is rejected locally, so verifyOtp is
                            // never called with it.
                            authError = otpRequiredError
                            return@AuthFormSection
                        }
                        coroutineScope.launch {
                            isLoading = true
                            // The OTP is verified against the phone number, with surrounding
                            // spaces stripped from the code. Resending (see onResendOtp) goes
                            // through the email instead.
                            localRepository.verifyOtp(phoneNumber, otpCode.trim())
                                .onSuccess { result ->
                                    if (result.success) {
                                        // A confirmed code leads to ID verification rather than
                                        // onAuthSuccess, so new accounts pass through that step
                                        // before entering the app.
                                        onNavigateToIdVerification()
                                    } else {
                                        authError =
                                            result.message
                                                ?: otpRequiredError
                                    }
                                }
                                .onFailure { error ->
                                    authError = error.localizedMessage
                                        ?: otpRequiredError
                                }
                            isLoading = false
                        }
                    },
                )
            }
            item {
                // Social sign-up is offered in both login and register modes but hidden during the
                // OTP step. Only Google is passed as an enabled provider.
                if (!isOtpStep) {
                    AuthSocialRegister(
                        isRegisterMode = isRegisterMode,
                        isLoading = isLoading,
                        onGoogleRegister = {
                            authError = null
                            isLoading = true
                            coroutineScope.launch {
                                // signInWithGoogle receives the composition's context. Unlike the
                                // form actions, isLoading was already set to true in the click
                                // handler before the coroutine starts.
                                localRepository.signInWithGoogle(context)
                                    .onSuccess { onAuthSuccess() }
                                    .onFailure { error ->
                                        authError = error.localizedMessage
                                    }
                                // Cleared after either outcome. On success, onAuthSuccess has
                                // already been called by this point.
                                isLoading = false
                            }
                        },
                        enabledProviders = setOf(SocialProvider.Google),
                    )
                }
            }
            item {
                // Switching between login and register leaves the OTP step, clears the code and
                // both messages, and keeps the entered email, phone and password.
                AuthFooter(
                    isRegisterMode = isRegisterMode,
                    onToggleRegisterMode = {
                        isRegisterMode = !isRegisterMode
                        isOtpStep = false
                        otpCode = ""
                        authError = null
                        authSuccess = null
                    },
                )
            }
        }
    }
}

/** Logo plus the title and hint of the current step: OTP, register or login. */
@Composable
private fun AuthHeader(isRegisterMode: Boolean, isOtpStep: Boolean) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The logo is fixed at 96dp tall, and its width follows from the image's aspect ratio.
        Image(
            painter = painterResource(R.drawable.logo_ykbar),
            contentDescription = "شعار يكبر VIP",
            modifier = Modifier.height(96.dp)
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = when {
                isOtpStep -> "تفعيل الحساب 🔐"
                isRegisterMode -> "انضمي إلى يكبر VIP 🌸"
                else -> "أهلاً بعودتكِ 💖"
            },
            color = appOnSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = when {
                isOtpStep -> "أدخلي رمز التفعيل المرسل إلى بريدك الإلكتروني"
                isRegisterMode -> "أنشئي حسابكِ في دقيقة واحدة"
                else -> "سجلي دخولكِ لمتابعة التسوق والتوفير"
            },
            color = appSubtitle,
            fontSize = 13.sp
        )
        Spacer(Modifier.height(8.dp))
    }
}
