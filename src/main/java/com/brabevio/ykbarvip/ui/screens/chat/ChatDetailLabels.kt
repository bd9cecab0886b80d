/*
 * Stateless pieces for the chat detail screen, each drawn only from its argument, a fixed string
 * or one flag, in the shared theme colours. None of them keeps state or takes a click handler, so
 * any behaviour comes from the composable that places them. EscrowReleaseBanner and ErrorMessage
 * wrap their text in a full-width rounded Surface. The other composables are bare Text, Icon or
 * Spacer calls.
 */
package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appErrorContainer
import com.brabevio.ykbarvip.ui.theme.appErrorContent
import com.brabevio.ykbarvip.ui.theme.appInfoContainer
import com.brabevio.ykbarvip.ui.theme.appInfoContent
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSuccessContainer
import com.brabevio.ykbarvip.ui.theme.appSuccessContent

// Small labels, icons and list items of the chat detail screen.

@Composable
internal fun EscrowButtonLabel(text: String) {
    // Uses the same size, weight and centring as DisputeButtonLabel, so the two labels look alike
    // wherever they appear together.
    Text(text = text, fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
}

@Composable
internal fun DisputeButtonLabel() {
    // The text is fixed here and has no parameter, so changing the wording means editing this
    // line.
    Text(text = "فتح نزاع ⚖️", fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
}

@Composable
internal fun MicIcon() {
    // A non-null contentDescription makes accessibility services announce this icon, and the brand
    // purple tint sets it apart from the muted attach icon.
    Icon(imageVector = Icons.Default.Mic, contentDescription = "رسالة صوتية", tint = appBrandPurpleIcon)
}

@Composable
internal fun AttachIcon() {
    Icon(imageVector = Icons.Default.AttachFile, contentDescription = "إرفاق", tint = appSubtitle)
}

@Composable
internal fun MessagePlaceholder() {
    // No colour is passed, so the text takes the content colour of wherever it is placed.
    Text(text = "اكتبي رسالتكِ...", fontSize = 13.sp)
}

@Composable
internal fun SendIcon() {
    // AutoMirrored icons flip under right-to-left layout direction, so the arrow points the right
    // way for Arabic text. The fixed white tint needs a coloured background behind it to stay
    // visible.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "إرسال",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

/**
 * Top of the message list: the amount is held in escrow until the buyer confirms, and once the
 * release succeeded the banner says so.
 */
@Composable
internal fun EscrowReleaseBanner(released: Boolean) {
    // The padding comes after fillMaxWidth in the modifier chain, so the 10dp gaps sit outside the
    // rounded fill.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        shape = RoundedCornerShape(16.dp),
        color = if (released) appSuccessContainer else appInfoContainer
    ) {
        // The text, the fill and the text colour all switch on the same flag, so each state keeps
        // a matching container and content pair. For example, released = true gives success on
        // success.
        Text(
            text = if (released) "تم تحرير المبلغ من الضمان لمقدم الخدمة ✅"
            else "🛡️ المبلغ محفوظ في الضمان حتى تأكيد استلام الطلب",
            modifier = Modifier.padding(12.dp),
            color = if (released) appSuccessContent else appInfoContent,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
internal fun NoMessagesHint() {
    // fillMaxWidth is needed for TextAlign.Center to centre across the list. Without it the Text
    // would only be as wide as its content.
    Text(
        text = "لا توجد رسائل بعد، ابدئي المحادثة 🌸",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        color = appSubtitle,
        fontSize = 13.sp,
        textAlign = TextAlign.Center
    )
}

@Composable
internal fun ErrorMessage(text: String) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
        color = appErrorContainer
    ) {
        // This padding sits inside the Surface, so the 10dp inset is drawn on the error fill. An
        // empty text still shows a padded empty box.
        Text(text = text, modifier = Modifier.padding(10.dp), color = appErrorContent, fontSize = 12.sp)
    }
}

@Composable
internal fun MessageListFooter() {
    // Leaves 12dp after the last item so it doesn't sit flush against the end of the list.
    Spacer(modifier = Modifier.height(12.dp))
}
