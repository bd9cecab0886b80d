/*
 * Gates a screen on a runtime permission. Each gate checks its permission once when it enters
 * composition and reports success at once if it is already granted; otherwise it shows
 * PermissionRationaleDialog before the system request. Two remembered flags drive the flow:
 * showRationale decides whether the dialog is composed at all, and requestedOnce, set after the
 * first system result, turns on the Settings shortcut. Confirming hides the dialog and launches
 * the request, dismissing hides it and reports denial, and a denied system result brings the
 * dialog back. Permission names and rationale texts come from AppPermissions entries.
 */
package com.brabevio.ykbarvip.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brabevio.ykbarvip.ui.theme.appOnSurface
import com.brabevio.ykbarvip.ui.theme.appSecondary
import com.brabevio.ykbarvip.ui.theme.appSurface
import com.brabevio.ykbarvip.ui.theme.appTextDim
import com.brabevio.ykbarvip.ui.theme.appVip
import com.brabevio.ykbarvip.ui.theme.appVipGradient

/**
 * Checks the camera permission on entry; when it is missing, a rationale dialog is shown
 * before the system request is launched.
 */
@Composable
fun CameraPermissionGate(
    onGranted: () -> Unit,
    onDenied: () -> Unit,
) {
    val context = LocalContext.current
    val entry = AppPermissions.CAMERA
    // Flips to true on the first launcher result, granted or not, and never back. Because it is
    // only remembered, leaving and re-entering the gate resets it and hides the Settings shortcut
    // again.
    var requestedOnce by remember { mutableStateOf(false) }
    var showRationale by remember { mutableStateOf(false) }

    // The result both updates state and reports to the caller. If the user denies and then retries
    // from the dialog, onGranted or onDenied can fire more than once for the same gate.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        requestedOnce = true
        // A denial shows the rationale again, now with the Settings shortcut.
        showRationale = !granted
        if (granted) {
            onGranted()
        } else {
            onDenied()
        }
    }

    // Keyed on Unit, this check runs once per entry into composition, not on recomposition. A
    // permission granted later in Settings is not re-checked here; it only shows up through a new
    // system request or a fresh gate.
    LaunchedEffect(Unit) {
        if (context.isPermissionGranted(entry.manifestPermission)) {
            onGranted()
        } else {
            showRationale = true
        }
    }

    // While the dialog is hidden the gate composes nothing at all, so any visible content must
    // come from the caller.
    if (!showRationale) return

    // Both dialog callbacks clear showRationale first, so the dialog closes before onDenied runs
    // or the system prompt appears.
    PermissionRationaleDialog(
        iconCode = "\uD83D\uDCF7",
        title = "كاميرا فحص المنتجات",
        rationale = entry.rationale,
        onDismiss = {
            showRationale = false
            onDenied()
        },
        onConfirm = {
            showRationale = false
            launcher.launch(entry.manifestPermission)
        },
        onOpenSettings = if (requestedOnce) {
            {
                // Opens this app's details page. FLAG_ACTIVITY_NEW_TASK lets the launch work when
                // context is not an Activity. The dialog stays open, because this callback does
                // not clear showRationale.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", context.packageName, null)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        } else null,
    )
}

/**
 * Rationale-first runtime notification permission gate.
 *
 * [onResult] receives `true` when no runtime request is needed or the permission is already
 * granted, the system result after a request, and `false` when the rationale is dismissed.
 * It mirrors [CameraPermissionGate]: checks once on entry, then shows a custom Arabic
 * rationale dialog before asking the system.
 */
@Composable
fun NotificationPermissionGate(onResult: (Boolean) -> Unit) {
    val context = LocalContext.current
    val entry = AppPermissions.NOTIFICATIONS
    var requestedOnce by remember { mutableStateOf(false) }
    var showRationale by remember { mutableStateOf(false) }

    // Same flow as the camera launcher, but both outcomes go to the one callback. For example, a
    // denial calls onResult(false) and then shows the dialog again with the Settings button.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        requestedOnce = true
        // A denial shows the rationale again, now with the Settings shortcut.
        showRationale = !granted
        onResult(granted)
    }

    LaunchedEffect(Unit) {
        when {
            // No runtime prompt needed: notifications count as allowed.
            !AppPermissions.needsRuntimeNotificationRequest -> onResult(true)
            context.isPermissionGranted(entry.manifestPermission) -> onResult(true)
            else -> showRationale = true
        }
    }

    if (!showRationale) return

    PermissionRationaleDialog(
        iconCode = "\uD83D\uDD14",
        title = "تنبيهات الطلبات والرسائل",
        rationale = entry.rationale,
        onDismiss = {
            showRationale = false
            onResult(false)
        },
        onConfirm = {
            showRationale = false
            launcher.launch(entry.manifestPermission)
        },
        onOpenSettings = if (requestedOnce) {
            {
                // Same Settings intent as in the camera gate; it leaves showRationale untouched,
                // so the dialog remains on screen.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", context.packageName, null)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        } else null,
    )
}

/** Rationale dialog with an icon badge, a title and an optional Settings shortcut. */
@Composable
fun PermissionRationaleDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    iconCode: String,
    title: String,
    rationale: String,
    onOpenSettings: (() -> Unit)? = null,
) {
    // onDismissRequest reuses onDismiss, so tapping outside or pressing back counts the same as
    // the cancel button and reports a denial.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appSurface,
        shape = RoundedCornerShape(24.dp),
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 38dp circular badge filled with the gradient, with iconCode centred inside at
                // 20sp.
                Box(
                    Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(appVipGradient),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(iconCode, fontSize = 20.sp)
                }
                Spacer(Modifier.width(10.dp))
                Text(
                    title,
                    color = appOnSurface,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                )
            }
        },
        text = {
            Column {
                Text(
                    rationale,
                    color = appOnSurface,
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("السماح", color = appVip, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Cancel comes first, so when present the Settings button sits to its right with a
                // 4dp gap.
                TextButton(onClick = onDismiss) {
                    Text("إلغاء", color = appTextDim)
                }
                // Settings shortcut is offered only once a system request has been made.
                if (onOpenSettings != null) {
                    Spacer(Modifier.width(4.dp))
                    TextButton(onClick = onOpenSettings) {
                        Text("الإعدادات", color = appSecondary)
                    }
                }
            }
        },
    )
}
