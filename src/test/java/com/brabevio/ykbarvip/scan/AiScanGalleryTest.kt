/*
 * Picks photos from the gallery on the scan screen and checks the upload, the AI description and
 * each failure message. The first test holds StandInBackend's monitor so each progress text can be
 * seen, then lets the held requests through one at a time. It also checks that the picked 64 bytes
 * were copied to a listing_image file in the cache. The second test walks through an unreadable
 * file, an empty file, a failing describe endpoint and a signed-out user, dismissing each message.
 */
package com.brabevio.ykbarvip.scan

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.stubs.StandInBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w600dp-h3000dp")
class AiScanGalleryTest : AppTest(signedIn = true) {

    @Test
    fun pickedPhotoIsUploadedAndDescribed() {
        openScan()
        // The stand-in answers nothing while the test holds its lock, so each phase stays on screen.
        val standIn = StandInBackend as java.lang.Object
        synchronized(standIn) {
            pick(photo(ByteArray(64) { it.toByte() }))
            waitForText("جاري رفع الصورة")
            waitForText("تم تجهيز صورة المنتج للإعلان")
            // First waits until a request is blocked on the monitor, so the loop below has
            // something to release.
            rule.waitUntil(10_000) { standInHasWaitingRequest() }
            // Each wait(50) frees the monitor for up to 50 ms and then takes it back, until no
            // thread is blocked on it.
            while (standInHasWaitingRequest()) standIn.wait(50) // lets the upload alone through
            waitForText("الذكاء الاصطناعي يكتب وصف المنتج")
        }
        waitForText("الوصف المقترح بالذكاء الاصطناعي")
        waitForText("منتج أطفال من قسم هدوم أطفال، حالته جيدة. متاح بضمان يكبر")
        waitForText("منتج أطفال للبيع")
        waitGone("جاري رفع الصورة")
        assertTrue(app.cacheDir.listFiles()!!.any { it.name.startsWith("listing_image") && it.length() == 64L })
    }

    @Test
    fun eachScanFailureShowsItsMessageAndCanBeDismissed() {
        openScan()
        val dismiss = { rule.onAllNodesWithContentDescription("إغلاق").onFirst().performClick() }
        // The file was never written, so reading it fails.
        pick(File(app.filesDir, "missing.jpg"))
        waitForText("تعذّر قراءة الصورة، حاولي مرة أخرى")
        dismiss()
        waitGone("تعذّر قراءة الصورة")

        pick(photo(ByteArray(0)))
        waitForText("الصورة فاضية")
        dismiss()
        waitGone("الصورة فاضية")

        // Marks the describe endpoint as failing, so a readable photo still ends in the service
        // error.
        StandInBackend.failing = "api/listings/ai-describe"
        pick(photo(ByteArray(8)))
        waitForText("الخدمة غير متاحة حالياً")
        dismiss()
        waitGone("الخدمة غير متاحة حالياً")

        // With no session, the scan stops at the sign-in message.
        runBlocking { repo.signOut() }
        pick(photo(ByteArray(8)))
        waitForText("لم يتم تسجيل الدخول")
    }
}
