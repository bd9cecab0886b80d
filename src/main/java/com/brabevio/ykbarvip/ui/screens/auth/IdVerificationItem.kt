/*
 * Shows the submit section of the ID verification step: an optional error line and a button that
 * checks the input, then sends the user's card images for verification. A click first checks that
 * both card images are chosen and that the national ID is long enough. If so, it starts a
 * coroutine that reads the current user session, converts both image URIs to files and passes them
 * to the repository's upload call. Every outcome comes back through shared state: each failure
 * writes errorMessage, which the next recomposition shows above the button, and success calls
 * onVerificationSubmitted.
 */
package com.brabevio.ykbarvip.ui.screens.auth

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton
import com.brabevio.ykbarvip.ui.theme.appError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * State comes in from the hosting screen; this class only reads isSubmitting, so the button label
 * and the early-return guard follow whatever the caller sets there.
 */
class IdVerificationItem(
    private val isSubmitting: State<Boolean>,
    private val frontUri: MutableState<Uri?>,
    private val backUri: MutableState<Uri?>,
    private val nationalIdNumber: MutableState<String>,
    private val scope: CoroutineScope,
    private val repository: YkbarRepository,
    private val context: Context,
    private val phoneRegistered: MutableState<String>,
    private val onVerificationSubmitted: () -> Unit,
    private val errorMessage: MutableState<String?>
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(modifier = Modifier.height(28.dp))
        if (errorMessage.value != null) {
            Text(errorMessage.value!!, color = appError, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp))
        }
        YkbarPrimaryButton(if (isSubmitting.value) "جاري إرسال البيانات..." else "إرسال البيانات للتوثيق والاعتماد 🚀", {
            // Ignores taps while the caller flags a submission as in progress.
            if (isSubmitting.value) return@YkbarPrimaryButton
            if (frontUri.value == null || backUri.value == null) {
                errorMessage.value = "يرجى اختيار صور الوجه والظهر للبطاقة أولاً"
                return@YkbarPrimaryButton
            }
            // Only length is checked: any 14 or more characters pass and 13 fail; whether they are
            // digits is not checked.
            if (nationalIdNumber.value.length < 14) {
                errorMessage.value = "يرجى إدخال الرقم القومي المكون من 14 رقماً"
                return@YkbarPrimaryButton
            }
            scope.launch {
                val session = repository.currentUserSnapshot()
                val uname = session?.username
                // A null session and a blank username are handled the same way and stop before any
                // file conversion.
                if (uname.isNullOrBlank()) {
                    errorMessage.value = "يجب تسجيل الدخول أولاً لتأكيد التوثيق"
                    return@launch
                } 
                
                // Convert URIs to Files
                val frontFile = frontUri.value?.toFile(context)
                val backFile = backUri.value?.toFile(context)
                // If either conversion gives null, the whole submission stops and nothing is
                // uploaded.
                if (frontFile == null || backFile == null) {
                    errorMessage.value = "تعذّر قراءة الصور المختارة"
                    return@launch
                }
                
                val res = repository.uploadAndSubmitVerification(
                    uname,
                    session?.fullName,
                    phoneRegistered.value.ifBlank { session?.phoneNumber },
                    frontFile,
                    backFile
                )
                
                if (res.isSuccess) {
                    onVerificationSubmitted()
                } else {
                    // Shows the failure's own message when it has one, otherwise a fixed fallback
                    // text.
                    errorMessage.value = res.exceptionOrNull()?.message ?: "فشل إرسال طلب التوثيق"
                }
            }
        })
        Spacer(modifier = Modifier.height(30.dp))
    }
}
