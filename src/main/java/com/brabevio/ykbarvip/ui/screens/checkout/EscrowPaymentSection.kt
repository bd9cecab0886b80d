/*
 * Lays out the escrow payment block of the checkout list in a fixed order: a bold heading, a small
 * caption, a card holding the payment channel picker, and a full-width receipt button. Nothing is
 * remembered here. The shown channel and the receipt button's look change only after the caller
 * updates its values in response to onChannelChange or onReceiptUploadedChange and the item
 * recomposes.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSuccessContainer
import com.brabevio.ykbarvip.ui.theme.appSuccessContent
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * Renders the escrow payment section. Both values belong to the caller, so the channel choice and
 * the receipt flag reported here stay visible to whoever created this item.
 */
@Composable
fun LazyItemScope.EscrowPaymentSection(
    selectedChannel: String,
    receiptUploaded: Boolean,
    onChannelChange: (String) -> Unit,
    onReceiptUploadedChange: (Boolean) -> Unit,
) {
        Spacer(modifier = Modifier.height(18.dp))
                        Text(
                            text = "وسيلة الدفع وحجز مبلغ الضمان (Escrow):",
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                        )
                        // The caption uses the subtitle colour at 11 sp so it reads as secondary
                        // to the heading above.
                        Text(
                            text = "يتم إدارة القنوات والأرقام ديناميكياً من إدارة يكبر https://market.example/mega",
                            style = MaterialTheme.typography.bodySmall.copy(color = appSubtitle, fontSize = 11.sp)
                        )
                        Spacer(modifier = Modifier.height(10.dp))

                        // The card only frames PaymentChannelOptions, filling the width with the
                        // surface colour so it lines up with the receipt button below.
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = appSurface)
                        ) {
                            // The channel picker reports its choice straight to the caller.
                            PaymentChannelOptions(selectedPaymentChannel = selectedChannel, onChannelChange = onChannelChange)
                        }

                        // The receipt button only ever reports true, so once the caller sets the
                        // flag this section offers no way to clear it.
                        Spacer(modifier = Modifier.height(12.dp))

                        // Marks the payment receipt as uploaded
                        Button(
                            onClick = { onReceiptUploadedChange(true) },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (receiptUploaded) appSuccessContainer else appSurface
                            ),
                            border = BorderStroke(1.dp, if (receiptUploaded) appSuccessContent else appBrandPurpleIcon)
                        ) {
                            // receiptUploaded switches the container from appSurface to
                            // appSuccessContainer and the border from appBrandPurpleIcon to
                            // appSuccessContent. The label and icon inside are left to
                            // EscrowReceiptButtonContent, which gets the same flag.
                            EscrowReceiptButtonContent(receiptUploaded = receiptUploaded)
                        }
}
