package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brabevio.ykbarvip.domain.model.DeliveryType
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appSelectedCardFill
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Delivery choice and notes inside a lazy list item. The caller owns both states; this writes them
 * directly, so changes reach the caller and trigger recomposition.
 */
@Composable
fun LazyItemScope.EscrowCheckoutDeliverySection(
    deliveryType: MutableState<DeliveryType>,
    meetupNotes: MutableState<String>,
) {
    Spacer(Modifier.height(18.dp))
    Text(
        text = "طريقة الاستلام والتسليم:",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
    )
    Spacer(Modifier.height(8.dp))
    // Both cards take weight 1f, so they split the row width minus the 8dp gap equally. Top
    // alignment keeps them level if their heights differ.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Only the fill colour marks the selection; both cards keep the same border. Tapping the
        // selected card sets the same value again and changes nothing.
        Surface(
            modifier = Modifier.weight(1f).clickable { deliveryType.value = DeliveryType.SAFE_MEETUP },
            shape = RoundedCornerShape(14.dp),
            color = if (deliveryType.value == DeliveryType.SAFE_MEETUP) appSelectedCardFill else appSurface,
            border = BorderStroke(1.dp, appCardBorder),
        ) {
            EscrowSafeMeetupOption(deliveryType)
        }
        Surface(
            modifier = Modifier.weight(1f).clickable { deliveryType.value = DeliveryType.COURIER_SHIPPING },
            shape = RoundedCornerShape(14.dp),
            color = if (deliveryType.value == DeliveryType.COURIER_SHIPPING) appSelectedCardFill else appSurface,
            border = BorderStroke(1.dp, appCardBorder),
        ) {
            EscrowCourierShippingOption(deliveryType)
        }
    }
    Spacer(Modifier.height(10.dp))
    // Shown for both delivery types. Text is stored exactly as typed, with no trimming or length
    // limit.
    OutlinedTextField(
        value = meetupNotes.value,
        onValueChange = { meetupNotes.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("ملاحظات") },
        shape = RoundedCornerShape(14.dp),
    )
}
