/*
 * Drives the ID verification form, opened from the profile's unverified status line, and feeds
 * photos through a faked gallery result. Incomplete forms must not be sent, while a complete one
 * sets PENDING both in the repository and at StandInBackend.
 */
package com.brabevio.ykbarvip.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class IdVerificationTest : AppTest(signedIn = true) {
    /** Taps the photo slot and answers the gallery picker with a content Uri backed by a written file. */
    private fun pick(slot: String, name: String) {
        // The file holds four fixed bytes followed by the name, so each picked photo has distinct
        // content.
        val file = File(app.cacheDir, name).apply { writeBytes(byteArrayOf(-1, -40, -1, -32) + name.toByteArray()) }
        val uri = Uri.parse("content://com.brabevio.ykbarvip.test/$name")
        // Robolectric's content resolver serves the Uri from this supplier, so the app reads the
        // file as if from a provider.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        tap(slot)
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        // Answers the picker intent that tap just started, as a gallery would, with RESULT_OK and
        // the chosen Uri.
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun assertStillUnsent() {
        // Waits for idle first, so a submit that did start would already show its busy label.
        rule.waitForIdle()
        rule.onAllNodesWithText("Submitting…").assertCountEquals(0)
        rule.onAllNodesWithText("ID verification").assertCountEquals(1)
        assertEquals("UNVERIFIED", repo.currentUserSnapshot()?.verificationStatus)
    }

    @Test
    fun bothPhotosUploadedSubmittedHomeOpensStatusPending() {
        passSplash()
        clickText("حسابي")
        tap("الهوية غير موثقة بعد")
        waitForText("ID verification")

        tap("Submit")
        waitForText("Please fill in all fields and attach both photos")
        assertStillUnsent()

        type("National ID number", "29801011234567")
        type("Registered phone number", StandInBackend.DEMO_PHONE)
        pick("Front of ID", "front.jpg")
        waitForText("تم إرفاق الصورة ✓")
        tap("Submit")
        // One photo is not enough: still nothing is sent.
        assertStillUnsent()

        pick("Back of ID", "back.jpg")
        // holding the stand-in's lock keeps its replies back while the screen is submitting
        synchronized(StandInBackend) {
            tap("Submit")
            waitForText("Submitting…")
            rule.onNode(hasText("Submitting…")).assertIsNotEnabled()
        }
        // Reaching the store shows the submit finished and Home opened.
        waitForText("المتجر")
        assertEquals("PENDING", repo.currentUserSnapshot()?.verificationStatus)
        val profile = runBlocking { ApiClient.apiService.getProfile().body() }
        assertEquals("PENDING", (profile?.get("user") as Map<*, *>)["verificationStatus"])
    }
}
