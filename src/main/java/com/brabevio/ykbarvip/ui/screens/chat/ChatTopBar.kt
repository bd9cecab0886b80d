package com.brabevio.ykbarvip.ui.screens.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brabevio.ykbarvip.ui.image.YkbarAsyncImage
import com.brabevio.ykbarvip.ui.theme.appBrandGoldIcon
import com.brabevio.ykbarvip.ui.theme.appSuccess

/**
 * Header row for a chat room: back button, avatar with verified badge, title with a status line,
 * and a trailing menu button. isLoadingMessages is passed as state rather than a
 * Boolean, so later changes still reach this header.
 *
 * Reading isLoadingMessages.value during composition makes the header recompose whenever the
 * flag changes, switching between the loading text and the online text. The Column's
 * weight(1f) takes whatever width the fixed-size icons and avatar leave, which keeps the menu
 * button at the end of the row. The Box wraps the 40dp avatar, so the 14dp badge aligned
 * BottomEnd overlaps its corner. The status line is tinted appSuccess in both states.
 */
@Composable
internal fun ChatTopBar(
    onNavigateBack: () -> Unit,
    currentRoomName: String,
    isLoadingMessages: MutableState<Boolean>,
    avatarUrl: String? = null
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            IconButton(onClick = onNavigateBack, content = {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            })
            Box(contentAlignment = Alignment.TopStart, content = {
                YkbarAsyncImage(model = avatarUrl, contentDescription = "صورة البائعة", modifier = Modifier.size(40.dp), shape = CircleShape, contentScale = ContentScale.Crop)
                Icon(
                    imageVector = Icons.Default.Verified,
                    contentDescription = "حساب موثق",
                    modifier = Modifier.size(14.dp).align(Alignment.BottomEnd),
                    tint = appBrandGoldIcon
                )
            })
            Spacer(modifier = Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, content = {
                Text(
                    text = currentRoomName,
                    style = MaterialTheme.typography.titleSmall.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = if (isLoadingMessages.value) "جاري التحميل..." else "متصل الآن 🟢",
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = appSuccess,
                        fontSize = 11.sp
                    )
                )
            })
            IconButton(onClick = {}, content = {
                Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
            })
        }
    )
}
