/*
 * Renders the verified-profile card: an avatar with a badge, the current user's name, and a
 * tappable verification status chip. The class holds a navigation callback and a `State` of the
 * session, and reads that `State` while composing, so the card recomposes when the session
 * changes. `StatusChip` uppercases the status once and passes that value on to
 * `ProfileVerificationLabel`. Because of this, all three `when` blocks match the same cases:
 * VERIFIED, PENDING, REJECTED, and anything else, including a null user or null status.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.data.api.ApiSessionDto
import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appAmberContainer
import com.brabevio.ykbarvip.ui.theme.appAmberContent
import com.brabevio.ykbarvip.ui.theme.appBrandGoldIcon
import com.brabevio.ykbarvip.ui.theme.appBrandStroke
import com.brabevio.ykbarvip.ui.theme.appErrorContainer
import com.brabevio.ykbarvip.ui.theme.appErrorContent
import com.brabevio.ykbarvip.ui.theme.appInfoContainer
import com.brabevio.ykbarvip.ui.theme.appInfoContent
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurfaceVariant

internal class ProfileVerifiedCardContent(
    private val onNavigateToIdVerification: () -> Unit,
    private val currentUser: State<ApiSessionDto?>,
) {

    /**
     * Must be called inside a `ColumnScope`; its own `Column` pads 18 dp and centers the avatar,
     * name and chip horizontally.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 74 dp avatar sets the `Box` size, and the badge aligns itself to `BottomEnd`, so
            // it overlaps the avatar's lower end corner; `End` follows layout direction.
            Box(contentAlignment = Alignment.TopStart) {
                YkbarAsyncImage(
                    model = "https://images.unsplash.com/photo-1544005313-94ddf0286df2?w=150",
                    contentDescription = "صورتي",
                    modifier = Modifier
                        .size(74.dp)
                        .border(2.dp, appBrandStroke, CircleShape),
                    shape = CircleShape,
                    contentScale = ContentScale.Crop
                )
                // The badge is drawn for every user, whatever their verification status.
                Icon(
                    Icons.Default.Verified,
                    "عضوية VIP",
                    modifier = Modifier
                        .size(22.dp)
                        .align(Alignment.BottomEnd),
                    tint = appBrandGoldIcon
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // Falls back to a fixed name when there is no user or `fullName` is null.
            Text(
                currentUser.value?.fullName ?: "أم يكبر VIP",
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            StatusChip()
        }
    }

    /** The verification status chip; a tap opens ID verification. Also shown in ProfileScreen's header. */
    @Composable
    fun StatusChip() {
        // Uppercasing makes the match case-insensitive. For example, "pending" becomes "PENDING"
        // and picks the info label and colors. A null user or status stays null and falls to the
        // `else` branches.
        val verificationStatus = currentUser.value?.verificationStatus?.uppercase()
        val verificationLabel = when (verificationStatus) {
            "VERIFIED" -> "الهوية موثقة بالرقم القومي ✓ (عرض التفاصيل)"
            "PENDING" -> "طلب التوثيق قيد المراجعة ⏳ (عرض التفاصيل)"
            "REJECTED" -> "تم رفض التوثيق — أعدي المحاولة (عرض التفاصيل)"
            else -> "الهوية غير موثقة بعد — توثّقي الآن (عرض التفاصيل)"
        }
        // Pairs with the tint in `ProfileVerificationLabel`, so adding a status means updating
        // this `when`, the label `when` and the tint `when` together.
        val backgroundColor = when (verificationStatus) {
            "VERIFIED" -> appAmberContainer
            "PENDING" -> appInfoContainer
            "REJECTED" -> appErrorContainer
            else -> appSurfaceVariant
        }
        // The padding is applied before `clickable`, so the 4 dp gap above the chip does not
        // respond to taps.
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = backgroundColor,
            modifier = Modifier
                .padding(top = 4.dp)
                .clickable { onNavigateToIdVerification() }
        ) {
            // Passes the uppercased status so the icon and tint match the background chosen above.
            ProfileVerificationLabel(verificationLabel, verificationStatus)
        }
    }
}

/** The status chip's content: a status icon and the label, tinted by the uppercased [status]. */
@Composable
private fun ProfileVerificationLabel(label: String, status: String?) {
    // Compares against uppercase literals only, so callers must pass an uppercased status, as
    // `StatusChip` does.
    val tint = when (status) {
        "VERIFIED" -> appAmberContent
        "PENDING" -> appInfoContent
        "REJECTED" -> appErrorContent
        else -> appSubtitle
    }
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only VERIFIED gets the verified icon; every other status, including null, shows the info
        // icon. The description is null because the label beside it carries the meaning.
        Icon(
            if (status == "VERIFIED") Icons.Default.Verified else Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = tint
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(label, color = tint, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
