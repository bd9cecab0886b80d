@file:JvmName("AppPermissionsKt")

package com.brabevio.ykbarvip.ui.components

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** True only if [permission] is already granted. */
fun Context.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) ==
        PackageManager.PERMISSION_GRANTED
