package com.brabevio.ykbarvip.ui.screens.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appCardBorder
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSubtitle
import com.brabevio.ykbarvip.ui.theme.appSurface

/**
 * The "or" divider and the social sign-in surface. The caller hides this block during the OTP
 * step, so it shows only on the first step.
 */
@Composable
internal fun AuthSocialRegister(
    isRegisterMode: Boolean,
    isLoading: Boolean,
    onGoogleRegister: () -> Unit,
    enabledProviders: Set<SocialProvider>,
) {
    if (SocialProvider.Google in enabledProviders) {
        // Both dividers take weight 1f, so they split the width left after the label
        // equally, which keeps the label centred.
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            HorizontalDivider(modifier = Modifier.weight(1f), thickness = 1.dp, color = appCardBorder)
            Text("\u0623\u0648", modifier = Modifier.padding(horizontal = 12.dp), color = appSubtitle, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            HorizontalDivider(modifier = Modifier.weight(1f), thickness = 1.dp, color = appCardBorder)
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The caller sets isLoading within the click, before its coroutine starts; the surface
        // is disabled while it is set, so a second sign-in can't start.
        Surface(
            onClick = onGoogleRegister,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            enabled = !isLoading,
            shape = RoundedCornerShape(16.dp),
            color = appSurface,
            border = BorderStroke(1.dp, appCardBorder)
        ) {
            AuthScreenSurfaceContent(isRegisterMode = isRegisterMode)
        }

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/** Content of the social sign-in surface: the Google mark and the mode's label. */
@Composable
private fun AuthScreenSurfaceContent(isRegisterMode: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp, horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("G", color = appOnSurface, fontSize = 18.sp, fontWeight = FontWeight.Black)
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            if (isRegisterMode) "التسجيل بحساب Google" else "الدخول بحساب Google",
            color = appOnSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
