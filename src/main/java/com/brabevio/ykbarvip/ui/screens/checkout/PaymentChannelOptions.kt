/*
 * Renders a padded column of two option rows, each a radio button beside a two-line label, one per
 * payment channel. The caller owns the selection: each row compares the passed string with its own
 * fixed key to decide whether its button is checked. Both a row tap and a radio tap send that same
 * key back through the callback. The checked state only changes once the caller stores the key and
 * passes it back in.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appBrandPinkText
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appCardBorder

/**
 * The choice is reported to the caller, which holds the selected channel. This only ever reports
 * "VODAFONE_CASH" or "INSTAPAY"; any other value, including whatever the caller starts with,
 * leaves both buttons unselected.
 */
// Card body: two selectable payment channels, the whole row and the radio button both select it.
@Composable
fun ColumnScope.PaymentChannelOptions(
    selectedPaymentChannel: String,
    onChannelChange: (String) -> Unit,
) {
        // The 14 dp padding insets both rows and the divider from the edge of the surrounding
        // card.
        Column(
            modifier = Modifier.padding(14.dp),
        ) {
            // fillMaxWidth comes before clickable, so the tap area spans the full width rather
            // than just the button and text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onChannelChange("VODAFONE_CASH") },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Checked state is plain string equality with the key the click handlers send, so
                // a caller holding "vodafone_cash" sees this row unchecked.
                RadioButton(
                    selected = selectedPaymentChannel == "VODAFONE_CASH",
                    onClick = { onChannelChange("VODAFONE_CASH") },
                )
                // Keeps the label text 6 dp clear of the radio button.
                Spacer(Modifier.width(6.dp))
                Column {
                    Text("محفظة فودافون كاش الرسمية للمنصة", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    // The second label line takes the pink brand colour, which sets it apart from
                    // the title above.
                    Text("رقم التحويل المعتمد: 01000000000", fontSize = 12.sp, color = appBrandPinkText, fontWeight = FontWeight.Bold)
                }
            }

            // The 8 dp vertical padding spaces the divider evenly between the two rows.
            Divider(color = appCardBorder, modifier = Modifier.padding(vertical = 8.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onChannelChange("INSTAPAY") },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tapping a row that is already selected still calls the callback with the same
                // key.
                RadioButton(
                    selected = selectedPaymentChannel == "INSTAPAY",
                    onClick = { onChannelChange("INSTAPAY") },
                )
                Spacer(Modifier.width(6.dp))
                Column {
                    Text("تحويل إنستاباي الفوري (InstaPay)", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    // The purple brand colour here mirrors the pink used in the first row.
                    Text("معرف إنستاباي: payments@instapay", fontSize = 12.sp, color = appBrandPurpleText, fontWeight = FontWeight.Bold)
                }
            }
        }
}
