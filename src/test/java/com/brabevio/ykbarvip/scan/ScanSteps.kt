package com.brabevio.ykbarvip.scan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.stubs.StandInBackend
import java.io.File
import java.lang.management.ManagementFactory
import org.robolectric.Shadows.shadowOf

/** Opens the AI scan tab from Home as a user does, answering the camera rationale with [answer]. */
fun AppTest.openScan(answer: String = "إلغاء") {
    passSplash()
    waitForText("المتجر", 30_000)
    clickText("تحليل ذكي") // the bottom tab: Home's live popup may cover the top bar
    waitForText("كاميرا فحص المنتجات", 30_000)
    rule.onNode(hasText(answer)).performClick()
}

/** Taps the gallery button and answers the system picker with [file]'s Uri. */
fun AppTest.pick(file: File) {
    clickText("أو اختاري صورة من المعرض")
    val shadow = shadowOf(rule.activity)
    val started = shadow.nextStartedActivityForResult
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

fun AppTest.photo(bytes: ByteArray): File = File(app.filesDir, "shot_${bytes.size}.jpg").apply { writeBytes(bytes) }

/** The text field whose label is [label]. */
fun AppTest.field(label: String): SemanticsNodeInteraction = rule.onNode(hasText(label))

fun AppTest.waitGone(text: String) = rule.waitUntil(20_000) {
    rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()
}

/** True while a request waits for the stand-in's lock (held by a test to pause the server). */
fun standInHasWaitingRequest() = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false).any {
    it.threadState == Thread.State.BLOCKED && it.lockName.orEmpty().startsWith(StandInBackend::class.java.name)
}
