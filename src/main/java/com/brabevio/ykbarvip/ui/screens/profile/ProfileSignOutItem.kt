/*
 * Renders a full-width outlined sign-out button for a lazy list and runs the sign-out sequence
 * when it is clicked. The shared isSigningOut state ties the two together. A click sets it to true
 * and then launches the suspend signOut in the given scope, which disables the button and swaps
 * its label. signOut clears the repository session, forgets the engine session, resets the blocker
 * service if it is connected, and then invokes the callback. Nothing here clears the flag, so
 * re-enabling the button is up to the caller.
 */
package com.brabevio.ykbarvip.ui.screens.profile

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.domain.engine.MomEngine
import com.brabevio.ykbarvip.service.YkbarBlockerService
import com.brabevio.ykbarvip.ui.theme.appErrorContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 🔴 Sign-out button with loading state. A click is ignored while a
 *    sign-out is already running.
 */
class ProfileSignOutItem(
    private val scope: CoroutineScope,
    private val context: Context,
    private val onSignedOut: () -> Unit,
    private val isSigningOut: MutableState<Boolean>
) {

    @Composable
    fun invoke(item: LazyItemScope) {
        // The handler is remembered and rebuilt only when scope, context or the callback changes.
        // It reads isSigningOut when the click happens, so the flag does not need to be a key.
        val onClick = remember(scope, context, onSignedOut) {
            {
                if (!isSigningOut.value) {
                    // Setting the flag before launching means a second tap that arrives before the
                    // coroutine starts is already rejected.
                    isSigningOut.value = true
                    scope.launch { context.signOut(onSignedOut, isSigningOut) }
                }
            }
        }
        // Reading the state here recomposes the button when the flag flips, showing it disabled
        // with the in-progress label.
        val enabled = !isSigningOut.value
        val startIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Logout,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }

        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = appErrorContent
            ),
            border = BorderStroke(1.dp, appErrorContent.copy(alpha = 0.5f))
        ) {
            startIcon()
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = if (isSigningOut.value) "جاري تسجيل الخروج..." else "تسجيل الخروج",
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Signs the user out and then calls [onSignedOut]. [isSigningOut] is left set, so the button stays
 * disabled until the caller navigates away.
 */
suspend fun Context.signOut(onSignedOut: () -> Unit, isSigningOut: MutableState<Boolean>) {
    YkbarRepository.getInstance(this).signOut()
    MomEngine.forgetNovelSession(this)
    // Reset the blocker service when it is connected.
    if (YkbarBlockerService.isConnected) {
        YkbarBlockerService.resetForChildLogout(turnOffMasterSwitches = true)
    }
    // This runs inside the launched coroutine, only after the repository, engine and service steps
    // have completed in order.
    onSignedOut()
}
