/*
 * Draws the inside of the receipt-attach button as an icon, an 8 dp gap, then a bold 13 sp label.
 * As a RowScope extension it can only be called inside a Row, such as a button's content. It takes
 * no click handler, so the caller owns both the click and the receiptUploaded value.
 */
package com.brabevio.ykbarvip.ui.screens.checkout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleIcon
import com.brabevio.ykbarvip.ui.theme.appBrandPurpleText
import com.brabevio.ykbarvip.ui.theme.appSuccessContent

/**
 * One flag drives the icon, tint, label and colour, so they all switch together. This only reads
 * the flag and never sets it.
 */
@Composable
fun RowScope.EscrowReceiptButtonContent(
    receiptUploaded: Boolean,
) {
    // contentDescription is null, so the icon is not announced on its own; the label beside it
    // carries the meaning.
    Icon(
        imageVector = if (receiptUploaded) Icons.Default.CheckCircle else Icons.Default.CloudUpload,
        contentDescription = null,
        tint = if (receiptUploaded) appSuccessContent else appBrandPurpleIcon,
    )
    Spacer(Modifier.width(8.dp))
    // Once uploaded, the text shares appSuccessContent with the icon. Before that, the icon and
    // the text take the separate appBrandPurpleIcon and appBrandPurpleText colours.
    Text(
        text = if (receiptUploaded) {
            "تم إرفاق إيصال التحويل بنجاح ✓"
        } else {
            "إرفاق صورة إيصال التحويل (سكرين شوت)"
        },
        color = if (receiptUploaded) appSuccessContent else appBrandPurpleText,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}
