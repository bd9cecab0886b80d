/*
 * Renders a screen where the user either sends a support message or opens a dispute about a
 * specific order, switching between the two through a pair of selectable tiles. The mode and the
 * typed text are kept in saveable state, while the result banner lives in plain remembered state.
 * Pressing submit first validates the input locally, then launches a coroutine that calls the
 * repository's dispute or support-ticket method and folds the returned result into a success or
 * error banner. A submitting flow from the repository decides whether a spinner or the submit
 * button is shown.
 */
package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.ui.components.YkbarPrimaryButton
import com.brabevio.ykbarvip.ui.theme.appBackground
import com.brabevio.ykbarvip.ui.theme.appBadgeFill
import com.brabevio.ykbarvip.ui.theme.appErrorContainer
import com.brabevio.ykbarvip.ui.theme.appErrorContent
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appProgressIndicator
import com.brabevio.ykbarvip.ui.theme.appSelectedFill
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSuccessContainer
import com.brabevio.ykbarvip.ui.theme.appSuccessContent
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant
import kotlinx.coroutines.launch

/**
 * Support & Dispute hub.
 *
 * Two modes:
 *   1. Direct support chat   → repository.createSupportTicket(message)
 *   2. Dispute / judgment    → repository.createDispute(orderId, reason)
 */
@Composable
fun SupportScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one repository reference across recompositions, so getInstance is called only
    // when the screen enters composition.
    val repository = remember { YkbarRepository.getInstance(context) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so an
    // in-flight submission does not outlive it.
    val scope = rememberCoroutineScope()

    // rememberSaveable lets the mode survive configuration changes; false means the screen opens
    // in support-message mode.
    var isDispute by rememberSaveable { mutableStateOf(false) }
    // The order ID is kept even while support mode hides its field, so switching back to dispute
    // mode restores whatever was typed earlier.
    var orderId by rememberSaveable { mutableStateOf("") }
    var reason by rememberSaveable { mutableStateOf("") }

    // The spinner state comes from the repository rather than from local state; it is false until
    // the flow emits, and collection pauses while the lifecycle is below STARTED.
    val isSending by repository.submittingSupportFlow().collectAsStateWithLifecycle(initialValue = false)

    // A null message hides the banner, and because this is plain remember, the banner is lost on a
    // configuration change while the typed fields are not.
    var resultMessage by remember { mutableStateOf<String?>(null) }
    // Only selects the banner's colours, so its value matters only while resultMessage is
    // non-null.
    var isError by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(appBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Only invokes the callback; the typed fields and any running submission are left as
            // they are.
            IconButton(onClick = onNavigateBack) {
                Text("◀", color = appOnSurface, fontWeight = FontWeight.Bold)
            }
            Text(
                text = "الدعم والتحكيم 🛡️",
                style = MaterialTheme.typography.titleLarge.copy(
                    color = appOnSurface,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.weight(1f)
            )
        }

        // Category selector
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each tile sets the mode and clears the banner, so a result or validation message
            // from one mode never shows under the other; the typed text is not cleared.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clickable { isDispute = false; resultMessage = null },
                shape = RoundedCornerShape(16.dp),
                color = if (!isDispute) appSelectedFill else appSurfaceVariant
            ) {
                Text(
                    text = "تواصل مع الدعم 💬",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
                    color = if (!isDispute) Color.White else appOnSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            // When selected, the dispute tile is filled with the badge colour instead of the
            // selected-fill colour used by the support tile.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clickable { isDispute = true; resultMessage = null },
                shape = RoundedCornerShape(16.dp),
                color = if (isDispute) appBadgeFill else appSurfaceVariant
            ) {
                Text(
                    text = "فتح نزاع / تحكيم ⚖️",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
                    color = if (isDispute) Color.White else appOnSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Description of the chosen mode
            Text(
                text = if (isDispute)
                    "إذا واجهتكِ مشكلة في طلب محدد (لم يصل المنتج، أو به عيب)، افتحي نزاع\u064Bا وفريقنا سيراجعه ويتوسط بينكما."
                else
                    "أرسلي لنا استفساركِ أو شكواكِ وسيتم الرد عليكِ في أقرب وقت من فريق إدارة يكبر VIP.",
                color = appSubtitle,
                fontSize = 12.sp,
                lineHeight = 18.sp
            )

            // The order-ID field is composed only in dispute mode, and its value is sent trimmed.
            if (isDispute) {
                OutlinedTextField(
                    value = orderId,
                    onValueChange = { orderId = it },
                    label = { Text("رقم الطلب") },
                    placeholder = { Text("مثال: 12345") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(16.dp)
                )
            }

            // The message field is shared by both modes; only its label changes, so text typed in
            // one mode carries over to the other.
            OutlinedTextField(
                value = reason,
                onValueChange = { reason = it },
                label = {
                    Text(
                        if (isDispute) "سبب النزاع وتفاصيل المشكلة"
                        else "رسالتكِ"
                    )
                },
                minLines = 4,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp)
            )

            // The banner appears for both validation messages and repository results, and its
            // colour pair is picked by isError.
            resultMessage?.let { msg ->
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = if (isError) appErrorContainer else appSuccessContainer
                ) {
                    Text(
                        text = msg,
                        modifier = Modifier.padding(14.dp),
                        color = if (isError) appErrorContent else appSuccessContent,
                        fontSize = 12.sp
                    )
                }
            }

            // While the repository reports a submission in progress, the spinner replaces the
            // button, which blocks a second tap; the guard inside onClick repeats the same check.
            if (isSending) {
                CircularProgressIndicator(color = appProgressIndicator)
            } else {
                YkbarPrimaryButton(
                    text = if (isDispute) "فتح النزاع للمراجعة ⚖️" else "إرسال الطلب 📨",
                    onClick = {
                        if (isSending) return@YkbarPrimaryButton
                        if (isDispute && orderId.isBlank()) {
                            // The order ID is checked before the reason, so a dispute with both
                            // fields blank shows only the order-ID message.
                            isError = true
                            resultMessage = "يجب كتابة رقم الطلب لفتح النزاع"
                            return@YkbarPrimaryButton
                        }
                        if (reason.isBlank()) {
                            // isBlank rejects whitespace-only text, but text that passes is sent
                            // untrimmed, for example "  late  " goes out with its spaces.
                            isError = true
                            resultMessage = "يجب كتابة التفاصيل"
                            return@YkbarPrimaryButton
                        }
                        resultMessage = null
                        scope.launch {
                            // The mode is read when the coroutine starts, right after the banner
                            // was cleared, and that choice decides which repository call is made.
                            val r = if (isDispute) {
                                repository.createDispute(orderId.trim(), reason)
                            } else {
                                repository.createSupportTicket(reason)
                            }
                            // On success the reason is always cleared, while the order ID is
                            // cleared only when isDispute is true at the moment the result
                            // arrives. On failure, the exception's message is shown, or a generic
                            // retry text when the message is null.
                            r.fold(
                                onSuccess = {
                                    isError = false
                                    resultMessage = if (isDispute)
                                        "تم فتح النزاع بنجاح. سيتم مراجعته والتواصل معكِ من فريق التحكيم."
                                    else
                                        "تم إرسال طلبكِ. سنرد عليكِ في أقرب وقت بإذن الله."
                                    reason = ""
                                    if (isDispute) orderId = ""
                                },
                                onFailure = { e ->
                                    isError = true
                                    resultMessage = e.message ?: "حدث خطأ، حاولي مرة أخرى"
                                }
                            )
                        }
                    }
                )
            }
        }
    }
}
