package com.brabevio.ykbarvip.tools

import android.app.Activity
import android.app.LocaleManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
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
import androidx.compose.ui.test.performScrollTo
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
import org.robolectric.Shadows.shadowOf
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
 *   mvn -B -q test-compile exec:exec@run-app [-Dapp.qualifiers=ar] [-Dapp.graphics=LEGACY] [-Dapp.actions='type:name=Sara;click:Continue']
 *   (after a build, `mvn -B -q exec:exec@run-app ...` alone takes ~10 s)
 *
 * actions (separated by ';'):
 *   click:<text or content description>  tap:<testTag>  type:<testTag or field label>=<text>
 *   pick:<text or content description>=<file>  shot:<name>  wait:<ms>  waitfor:<text>  back
 * In type, the text `@otp` stands for the code the stand-in sent last (its outbox). pick taps the
 * button and answers the picker it starts with the file's Uri. A per-app language that the app
 * sets is applied after the step, and the activity relaunched, as a device does.
 */
@RunWith(RobolectricTestRunner::class)
// 320dp wide, as the tests' default screen: on wider ones, under Robolectric, an AlertDialog's window and
// its content resize each other without end, and Compose never gets idle while the dialog is open.
@Config(sdk = [35], qualifiers = "w320dp-h640dp-xhdpi")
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
    private var appliedLocales = ""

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
                "click" -> click(arg)
                "tap" -> find(hasTestTag(arg)).performClick()
                "type" -> arg.split('=', limit = 2).let { (field, text) ->
                    val value = if (text == "@otp") StandInBackend.latestOtp() ?: error("no code in the outbox yet") else text
                    find(hasTestTag(field), hasSetTextAction() and hasText(field, substring = true)).performTextInput(value)
                }
                "wait" -> settle(arg.toLong())
                "waitfor" -> waitFor(arg)
                "pick" -> arg.split('=', limit = 2).let { (button, file) ->
                    click(button)
                    val activity = shadowOf(rule.activity)
                    val picker = activity.nextStartedActivityForResult ?: error("'$button' started no picker")
                    activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(file).absoluteFile)))
                }
                "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "shot" -> Unit
                else -> error("unknown action '$action'")
            }
            settle(500)
            applyAppLocale()
            show(if (verb == "shot") arg else "$step-$verb", step)
        }
    }

    /** Taps the node showing [text], or described by it. */
    private fun click(text: String) = find(hasText(text), hasContentDescription(text), hasText(text, substring = true)).performClick()

    /**
     * The first node matching the first matcher that matches anything, scrolling lists to find it;
     * each list that holds it is then scrolled to show it whole, so that a tap lands on it.
     */
    private fun find(vararg matchers: SemanticsMatcher): SemanticsNodeInteraction {
        val m = matchers.firstOrNull { rule.onAllNodes(it).fetchSemanticsNodes().isNotEmpty() }
            ?: matchers.firstOrNull { scrollTo(it); rule.onAllNodes(it).fetchSemanticsNodes().isNotEmpty() }
            ?: error("nothing on the screen matches ${matchers.first().description}")
        var node = rule.onAllNodes(m)[0].fetchSemanticsNode()
        while (true) { // the node in its list, then that list in the list around it
            val id = node.id
            runCatching { rule.onNode(SemanticsMatcher("node $id") { it.id == id }).performScrollTo() }
            settle(100)
            node = generateSequence(node.parent) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config } ?: break
        }
        return rule.onAllNodes(m)[0]
    }

    /**
     * Scrolls the lists on the screen, inner ones first, until a node matches [m]; a second round
     * searches the lists that the first brought into view.
     */
    private fun scrollTo(m: SemanticsMatcher) = repeat(2) {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        for (i in lists.fetchSemanticsNodes().indices.reversed()) {
            if (rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()) return
            runCatching { lists[i].performScrollToNode(m) }
            settle(100)
        }
    }

    /** What a device does after a per-app language change, which Robolectric only stores: applies it and relaunches the activity. */
    private fun applyAppLocale() {
        val locales = rule.activity.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags()
        if (locales.isEmpty() || locales == appliedLocales) return
        appliedLocales = locales
        RuntimeEnvironment.setQualifiers("+$locales")
        rule.activityRule.scenario.recreate()
        settle(500)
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
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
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
    // this OS/arch (nativeruntime-dist-compat 1.0.19 has no linux/aarch64), or with -Dapp.graphics=LEGACY,
    // the run uses LEGACY: the screen text is still printed, and no screenshot is taken.
    val arch = if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) "x86_64" else "aarch64"
    val native = RunApp::class.java.getResource("/native/linux/$arch/librobolectric-nativeruntime.so") != null &&
        !System.getProperty("app.graphics").equals("LEGACY", ignoreCase = true)
    System.setProperty("robolectric.graphicsMode", if (native) "NATIVE" else "LEGACY")
    if (!native) println("note: LEGACY graphics (app.graphics=LEGACY, or no Robolectric native runtime for linux/$arch): no screenshots")
    val result = JUnitCore.runClasses(RunApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
