/*
 * Renders the checkout delivery step as a heading, two side-by-side tappable cards for safe meetup
 * and courier shipping, and a free-text notes field. The public composable holds no state of its
 * own: the chosen DeliveryType and the note text arrive as parameters and leave only through the
 * two callbacks. Each card works out its selected flag by comparing selectedDelivery with its own
 * type. The private option helpers pass that flag to one shared text renderer, which switches the
 * colours.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.domain.model.DeliveryType
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSelectedCardFill
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Delivery choice and notes inside a lazy list item. The caller owns both values; every change is
 * reported through the callbacks, so it reaches the caller and triggers recomposition.
 */
@Composable
fun LazyItemScope.EscrowDeliverySection(
    selectedDelivery: DeliveryType,
    meetupLocation: String,
    onDeliveryChange: (DeliveryType) -> Unit,
    onLocationChange: (String) -> Unit,
) {
    Spacer(Modifier.height(18.dp))
    Text(
        text = "طريقة الاستلام والتسليم:",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
    )
    Spacer(Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both cards use weight(1f), so they split the row width evenly. Only the fill changes
        // with selection, to appSelectedCardFill when this card's type matches; the border stays
        // the same either way. Tapping a card that is already selected still calls
        // onDeliveryChange with the same value.
        Surface(
            modifier = Modifier.weight(1f).clickable { onDeliveryChange(DeliveryType.SAFE_MEETUP) },
            shape = RoundedCornerShape(14.dp),
            color = if (selectedDelivery == DeliveryType.SAFE_MEETUP) appSelectedCardFill else appSurface,
            border = BorderStroke(1.dp, appCardBorder),
        ) {
            // Passes the same comparison used for the fill, so the card colour and the text colour
            // always switch together.
            EscrowSafeMeetupOption(selectedDelivery == DeliveryType.SAFE_MEETUP)
        }
        Surface(
            modifier = Modifier.weight(1f).clickable { onDeliveryChange(DeliveryType.COURIER_SHIPPING) },
            shape = RoundedCornerShape(14.dp),
            color = if (selectedDelivery == DeliveryType.COURIER_SHIPPING) appSelectedCardFill else appSurface,
            border = BorderStroke(1.dp, appCardBorder),
        ) {
            EscrowCourierShippingOption(selectedDelivery == DeliveryType.COURIER_SHIPPING)
        }
    }
    Spacer(Modifier.height(10.dp))
    // The field shows exactly what meetupLocation holds and passes edits straight to
    // onLocationChange, so typing only appears once the caller feeds the new string back. The
    // field is shown for both delivery types, not only for the meetup.
    OutlinedTextField(
        value = meetupLocation,
        onValueChange = onLocationChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("ملاحظات") },
        shape = RoundedCornerShape(14.dp),
    )
}

@Composable
private fun EscrowSafeMeetupOption(selected: Boolean) {
    // The meetup and courier helpers differ only in their fixed title and subtitle strings; all
    // layout and colour logic lives in EscrowDeliveryOptionText.
    EscrowDeliveryOptionText("🤝 مقابلة آمنة", "استلام يداً بيد في مكان عام", selected)
}

@Composable
private fun EscrowCourierShippingOption(selected: Boolean) {
    EscrowDeliveryOptionText("🚚 شحن مع مندوب", "توصيل حتى باب البيت", selected)
}

/**
 * Shared body for both cards. When selected, the title and subtitle both turn white to sit on the
 * selected fill; otherwise the title uses appOnSurface and the subtitle uses appSubtitle.
 */
@Composable
private fun EscrowDeliveryOptionText(title: String, subtitle: String, selected: Boolean) {
    Column(modifier = Modifier.padding(12.dp)) {
        Text(title, color = if (selected) Color.White else appOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = if (selected) Color.White else appSubtitle, fontSize = 11.sp)
    }
}
