/*
 * Draws a fixed card of a headline and a body line on the success colour pair, with no parameters,
 * so nothing in it changes with checkout state.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appSuccessContainer
import com.brabevio.ykbarvip.ui.theme.appSuccessContent

/** Explains the escrow hold before the buyer picks delivery and payment. */
@Composable
internal fun EscrowTrustCard() {
    // The top padding is outside the card, which spaces it 12dp from the item above.
    Card(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appSuccessContainer),
    ) {
        // Both texts share this 14dp inset from the card edge.
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                text = "أموالكِ في أمان مع ضمان يكبر 🛡️",
                color = appSuccessContent,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            // Uses the same appSuccessContent colour as the headline for contrast on
            // appSuccessContainer. The 4dp top padding separates it from the headline.
            Text(
                text = "يُحجز المبلغ لدى يكبر ولا يُحوَّل للبائعة إلا بعد استلامكِ للمنتج ومعاينته والتأكد من مطابقته.",
                color = appSuccessContent,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}
