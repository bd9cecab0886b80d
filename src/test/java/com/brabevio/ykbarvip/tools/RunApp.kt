package com.brabevio.ykbarvip.tools

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.brabevio.ykbarvip.MainActivity
import com.brabevio.ykbarvip.stubs.StandInBackend
import com.brabevio.ykbarvip.stubs.StandInGoogleAccount
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Starts the app's MainActivity under Robolectric (no device, no emulator) against the backend
 * stand-in (stubs/StandInBackend on 127.0.0.1, with the stand-in Google account registered), prints
 * what is on the screen (the Compose semantics tree: texts, content descriptions, test tags) and
 * writes PNG screenshots. Not part of the test suite (surefire only picks *Test classes).
 *
 *   mvn -B -q test-compile exec:exec@run-app [-Dapp.qualifiers=ar] [-Dapp.actions='type:name=Sara;click:Continue']
 *   (after a build, `mvn -B -q exec:exec@run-app ...` alone takes ~10 s)
 *
 * actions (separated by ';'):
 *   click:<text or content description>  tap:<testTag>  type:<testTag or field label>=<text>
 *   shot:<name>  wait:<ms>  waitfor:<text>  back
 * In type, the text `@otp` stands for the code the stand-in sent last (its outbox).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {
    init {
        // the backend first: the app reads its base URL (system property ykbar.baseUrl) once
        val url = StandInBackend.start()
        System.getProperty("app.qualifiers")?.takeIf { it.isNotBlank() }?.let { RuntimeEnvironment.setQualifiers("+$it") }
        StandInGoogleAccount.register(RuntimeEnvironment.getApplication())
        println("backend stand-in: $url  (demo account: ${StandInBackend.DEMO_EMAIL} / ${StandInBackend.DEMO_PHONE}, " +
            "password ${StandInBackend.DEMO_PASSWORD}; Google: ${StandInGoogleAccount.EMAIL})")
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val outDir = File(System.getProperty("app.out", "target/run-app"))
    private var shownOutbox = emptyMap<String, String>()

    @Test
    fun run() {
        var step = 0
        settle(1000)
        show("start", step)
        for (action in System.getProperty("app.actions", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            step++
            val (verb, arg) = action.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            println(">>> step $step: $action")
            when (verb) {
                "click" -> find(hasText(arg), hasContentDescription(arg), hasText(arg, substring = true)).performClick()
                "tap" -> find(hasTestTag(arg)).performClick()
                "type" -> arg.split('=', limit = 2).let { (field, text) ->
                    val value = if (text == "@otp") StandInBackend.latestOtp() ?: error("no code in the outbox yet") else text
                    find(hasTestTag(field), hasSetTextAction() and hasText(field, substring = true)).performTextInput(value)
                }
                "wait" -> settle(arg.toLong())
                "waitfor" -> waitFor(arg)
                "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "shot" -> Unit
                else -> error("unknown action '$action'")
            }
            settle(500)
            show(if (verb == "shot") arg else "$step-$verb", step)
        }
    }

    /**
     * The first node matching the first matcher that matches anything; scrolls lists to find it, or
     * to bring its centre (where a click lands) onto the screen.
     */
    private fun find(vararg matchers: SemanticsMatcher): SemanticsNodeInteraction {
        for (m in matchers) {
            val nodes = rule.onAllNodes(m).fetchSemanticsNodes()
            if (nodes.isEmpty()) continue
            if (!onScreen(nodes[0])) scrollTo(m)
            return rule.onAllNodes(m)[0]
        }
        for (m in matchers) {
            scrollTo(m)
            if (rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()) return rule.onAllNodes(m)[0]
        }
        error("nothing on the screen matches ${matchers.first().description}")
    }

    private fun scrollTo(m: SemanticsMatcher) {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        for (i in lists.fetchSemanticsNodes().indices) {
            runCatching { lists[i].performScrollToNode(m) }
            rule.waitForIdle()
            if (rule.onAllNodes(m).fetchSemanticsNodes().firstOrNull()?.let(::onScreen) == true) return
        }
    }

    /** Whether the visible part of the node (its bounds clipped by the lists around it) is on the screen. */
    private fun onScreen(node: SemanticsNode): Boolean {
        val bounds = node.boundsInRoot
        val root = node.layoutInfo.coordinates.findRootCoordinates().size
        return !bounds.isEmpty && bounds.center.x in 0f..root.width.toFloat() && bounds.center.y in 0f..root.height.toFloat()
    }

    /**
     * Lets [ms] pass: real time for the replies of the stand-in, and the same time on the Compose
     * clock (delays, animations) and on Robolectric's main looper clock (posted delayed work).
     */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        var advanced = 0L
        while (advanced < ms || System.currentTimeMillis() < end) {
            Thread.sleep(20)
            val step = minOf(50L, ms - advanced)
            if (step > 0) {
                rule.mainClock.advanceTimeBy(step)
                ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS)
                advanced += step
            }
            rule.waitForIdle()
        }
    }

    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "'$text' did not appear within 15 s" }
            settle(100)
        }
    }

    private fun show(name: String, step: Int) {
        rule.waitForIdle()
        println("=== screen after step $step ($name) ===")
        println(rule.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
        val outbox = StandInBackend.outbox()
        outbox.filter { shownOutbox[it.key] != it.value }.forEach { (email, code) -> println("outbox: code $code sent to $email") }
        shownOutbox = outbox
        val file = File(outDir, "$name.png")
        rule.activity.screenshot(file)
        println("screenshot: ${file.absolutePath}")
    }
}

private fun Activity.screenshot(file: File) {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Entry point for `exec:exec@run-app` (a plain JVM with the test class path). */
fun main() {
    // Screenshots need Robolectric's native runtime (graphics mode NATIVE); without the library for
    // this OS/arch (nativeruntime-dist-compat 1.0.19 has no linux/aarch64) fall back to LEGACY: the
    // screen text is still printed, the PNGs are blank.
    val arch = if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) "x86_64" else "aarch64"
    val native = RunApp::class.java.getResource("/native/linux/$arch/librobolectric-nativeruntime.so") != null
    System.setProperty("robolectric.graphicsMode", if (native) "NATIVE" else "LEGACY")
    if (!native) println("note: no Robolectric native runtime for linux/$arch: screenshots will be blank")
    val result = JUnitCore.runClasses(RunApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
