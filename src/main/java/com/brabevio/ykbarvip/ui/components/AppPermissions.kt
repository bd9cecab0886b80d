package com.brabevio.ykbarvip.ui.components

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * The app's runtime permissions, each with its Manifest string and
 * Arabic rationale.
 */
object AppPermissions {
    /**
     * Unlike NOTIFICATIONS, nothing gates this one by SDK level. Both Manifest strings are listed
     * in RUNTIME_REQUESTED, so any permission added here must also be added there to be requested.
     */
    val CAMERA = AppPermission(
        manifestPermission = android.Manifest.permission.CAMERA,
        rationale = "نحتاج الكاميرا لفحص المنتجات بالذكاء الاصطناعي " +
            "والتقاط صور المعروضات. بدونها لا تعمل ميزة الفحص، " +
            "لكن بقية التطبيق متاحة لكِ.",
    )

    /** POST_NOTIFICATIONS only exists on Android 13 (API 33)+. */
    val NOTIFICATIONS = AppPermission(
        manifestPermission = android.Manifest.permission.POST_NOTIFICATIONS,
        rationale = "نرسل لكِ تنبيهات حجز المبالغ في الضمان المالي " +
            "والرسائل الجديدة وأقوى العروض لمرحلة طفلك. " +
            "يمكن رفضها والمتابعة بشكل طبيعي.",
    )

    /** Manifest strings of the permissions requested at runtime. */
    val RUNTIME_REQUESTED: Set<String> = setOf(
        CAMERA.manifestPermission,
        NOTIFICATIONS.manifestPermission,
    )

    /** True on Android 13+ where notification permission is a runtime grant. */
    val needsRuntimeNotificationRequest: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}

/** True only if [permission] is already granted. */
fun Context.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) ==
        PackageManager.PERMISSION_GRANTED
