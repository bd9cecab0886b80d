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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.ui.theme.AppBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.AppSubtitle
import com.brabevio.ykbarvip.ui.theme.AppSuccessContainer
import com.brabevio.ykbarvip.ui.theme.AppSuccessContent
import com.brabevio.ykbarvip.ui.theme.AppSurface

/**
 * Renders the escrow payment section. Both states belong to the caller, so the channel choice and
 * the receipt flag written here stay visible to whoever created this item.
 */
class EscrowPaymentItem(
    private val receiptUploaded: MutableState<Boolean>,
    private val selectedPaymentChannel: MutableState<*>
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        Spacer(modifier = Modifier.height(18.dp))
                        Text(
                            text = "وسيلة الدفع وحجز مبلغ الضمان (Escrow):",
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                        )
                        Text(
                            text = "يتم إدارة القنوات والأرقام ديناميكياً من إدارة يكبر https://market.example/mega",
                            style = MaterialTheme.typography.bodySmall.copy(color = AppSubtitle, fontSize = 11.sp)
                        )
                        Spacer(modifier = Modifier.height(10.dp))

                        // The card holds only the channel options, so their selection is stored in
                        // the same shared state object passed in.
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = AppSurface)
                        ) {
                            // The channel picker writes its choice straight into this shared
                            // state.
                            PaymentChannelOptions(selectedPaymentChannel = selectedPaymentChannel)
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        // Marks the payment receipt as uploaded
                        Button(
                            onClick = { receiptUploaded.value = true },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (receiptUploaded.value) AppSuccessContainer else AppSurface
                            ),
                            border = BorderStroke(1.dp, if (receiptUploaded.value) AppSuccessContent else AppBrandPurpleIcon)
                        ) {
                            // The button colours and this label all read receiptUploaded. Setting
                            // it to true recomposes them together. Nothing here ever sets it back
                            // to false, so further taps leave it unchanged.
                            UploadButtonLabel(receiptUploaded = receiptUploaded)
                        }
    }
}
