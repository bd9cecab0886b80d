/*
 * Shows a single live activity as a card that drops in from the top of its slot and slides back
 * out. The caller drives it entirely through the nullable activity parameter. A non-null value
 * shows or refreshes the card, and null plays the exit animation. Taps on the card report the
 * activity's target listing through onClick, while the close button only calls onDismiss. The
 * popup never hides itself.
 */
package com.brabevio.ykbarvip.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.domain.model.LiveActivity
import com.brabevio.ykbarvip.domain.model.LiveActivityType
import com.brabevio.ykbarvip.ui.theme.appAmberContainer
import com.brabevio.ykbarvip.ui.theme.appBrandPinkStroke
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleStroke
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appGoldBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appPinkContainer
import com.brabevio.ykbarvip.ui.theme.appPurpleContainer
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSuccessContainer
import com.brabevio.ykbarvip.ui.theme.appSuccessStroke
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Floating live activity popup that slides in from the top, is clickable and has a dismiss button.
 */
@Composable
fun LiveActivityPopup(
    activity: LiveActivity?,
    onDismiss: () -> Unit,
    onClick: (listingId: String?) -> Unit,
    modifier: Modifier = Modifier
) {
    // Visibility follows nullness alone. Enter offset -it starts the card one full height above
    // its slot, and a medium-bouncy spring at stiffness 200 settles it. Exit uses the default
    // spec, with no bounce.
    // The last activity shown stays composed while the card slides out.
    var shownActivity by remember { mutableStateOf(activity) }
    // This runs on every composition while activity is non-null, so a new activity replaces the
    // content at once. Going from one non-null activity to another keeps visible true, so no enter
    // animation replays and only the contents change. When activity turns null, this write is
    // skipped and the previous value survives.
    if (activity != null) shownActivity = activity
    // The caller's modifier goes on the animated container rather than the card, so it places and
    // sizes the whole sliding area.
    AnimatedVisibility(
        visible = activity != null,
        enter = slideInVertically(
            initialOffsetY = { -it },
            animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 200f)
        ) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut(),
        modifier = modifier
    ) {
        // Built from the last non-null activity, so the exit animation still has the card.
        shownActivity?.let { act ->
            val shape = RoundedCornerShape(20.dp)
            // PURCHASE, ESCROW_RELEASE and SAVINGS_CELEBRATION get their own stroke colours. The
            // savings border is slightly more opaque, at 0.6 against 0.5. Every other type falls
            // into the purple else branch, so a new enum value still compiles and renders.
            val borderColor = when (act.type) {
                LiveActivityType.PURCHASE -> appBrandPinkStroke.copy(alpha = 0.5f)
                LiveActivityType.ESCROW_RELEASE -> appSuccessStroke.copy(alpha = 0.5f)
                LiveActivityType.SAVINGS_CELEBRATION -> appGoldBorder.copy(alpha = 0.6f)
                else -> appBrandPurpleStroke.copy(alpha = 0.5f)
            }

            // The lambda is keyed on both onClick and act, so it is rebuilt only when the callback
            // or the displayed activity changes. It forwards targetListingId as it stands, leaving
            // a null listing for the caller to handle.
            val onClickCb = remember(onClick, act) { { onClick(act.targetListingId) } }

            // Padding comes before clickable in the chain, so the 14dp side margins and 6dp top
            // and bottom margins sit outside the tappable area. Only the card itself reacts to
            // touches.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 6.dp)
                    .clickable(onClick = onClickCb),
                shape = shape,
                color = appSurface,
                border = BorderStroke(1.dp, borderColor),
                shadowElevation = 10.dp
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon background follows the same type-to-colour grouping as the border
                    // above. Both when blocks must change together to keep a type's border and
                    // badge matching.
                    val containerColor = when (act.type) {
                        LiveActivityType.PURCHASE -> appPinkContainer
                        LiveActivityType.ESCROW_RELEASE -> appSuccessContainer
                        LiveActivityType.SAVINGS_CELEBRATION -> appAmberContainer
                        else -> appPurpleContainer
                    }
                    // The emoji sits in a fixed 42dp circle, so the row height does not depend on
                    // the glyph.
                    Box(
                        modifier = Modifier
                            .size(42.dp)
                            .clip(CircleShape)
                            .background(containerColor),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(act.emoji, fontSize = 22.sp)
                    }
                    Spacer(Modifier.width(10.dp))
                    // The weight makes this column take only the width left after the 42dp badge,
                    // the 10dp spacer and the 24dp close button. Long text is therefore ellipsized
                    // instead of pushing the button off the card.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = act.text,
                            style = MaterialTheme.typography.titleSmall.copy(
                                color = appOnSurface, fontWeight = FontWeight.Bold, fontSize = 13.sp
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The second line is limited to one line and ellipsized in the same way as
                        // the title.
                        Text(
                            text = act.subText,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = appSubtitle, fontSize = 11.sp
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The time line has a fixed escaped prefix and no maxLines, so a long
                        // timeAgo value can wrap and make the card taller.
                        Text(
                            "\uD83D\uDCCD ${act.timeAgo}",
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = appBrandPurpleText, fontSize = 10.sp, fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    // The button sits inside the clickable Surface, but the button handles its own
                    // tap, so dismissing does not also call onClick. onDismiss only tells the
                    // caller; the card leaves only when the caller passes null.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        }
    }
}
