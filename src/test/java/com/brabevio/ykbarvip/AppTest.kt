/*
 * Base for the Robolectric UI tests. Each test gets MainActivity launched by a Compose rule, after
 * a rule that starts and resets StandInBackend, registers StandInGoogleAccount, signs out and may
 * log in. Subclasses drive the screens through text-based waits and clicks and the splash helper.
 */
package com.brabevio.ykbarvip

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.stubs.StandInBackend
import com.brabevio.ykbarvip.stubs.StandInGoogleAccount
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts [MainActivity] as its users do, against the backend stand-in on 127.0.0.1, from seeded
 * data. Signed in means signed in through the app's own login with the stand-in's demo account.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest(private val signedIn: Boolean) {
    val app: Context get() = ApplicationProvider.getApplicationContext()
    val repo: YkbarRepository get() = YkbarRepository.getInstance(app)

    private val standIn = object : ExternalResource() {
        override fun before() {
            StandInBackend.start()
            StandInBackend.reset()
            StandInGoogleAccount.register(app)
            // signOut runs even when signedIn is true, so no session from an earlier test
            // survives; getOrThrow fails setup if the demo login is refused.
            runBlocking {
                repo.signOut()
                if (signedIn) repo.login(StandInBackend.DEMO_EMAIL, StandInBackend.DEMO_PASSWORD).getOrThrow()
            }
        }
    }

    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * standIn is the outer rule, so its before() ends before the compose rule launches the
     * activity.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(standIn).around(rule)

    /**
     * Matches substrings, so a label with an emoji or extra text still counts; waitUntil throws
     * after timeoutMs if nothing shows.
     */
    fun waitForText(text: String, timeoutMs: Long = 10_000) = rule.waitUntil(timeoutMs) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun clickText(text: String) {
        waitForText(text)
        rule.onAllNodesWithText(text, substring = true).onFirst().performClick()
    }

    /** Lets the splash run its 2.4 s. */
    fun passSplash() = rule.mainClock.advanceTimeBy(2_500)
}
