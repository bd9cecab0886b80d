/*
 * Opens the scan tab and answers the camera rationale with the allow button, then plays the
 * system's part through Robolectric. It checks that the last permission request asked only for
 * CAMERA, grants it to the application, and feeds a granted result back to the activity. The test
 * then expects the camera error text, with a 30 s wait.
 */
package com.brabevio.ykbarvip.scan

import android.Manifest
import android.content.pm.PackageManager
import com.brabevio.ykbarvip.AppTest
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AiScanCameraTest : AppTest(signedIn = true) {

    @Test
    fun gateAsksThenTheCameraErrorShowsOnceGranted() {
        openScan(answer = "السماح")
        val activity = rule.activity
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        waitForText("تعذّر فتح الكاميرا", timeoutMs = 30_000)
    }
}
