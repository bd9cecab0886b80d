/*
 * Walks a signed-out start through the splash timing, the three onboarding pages and the skip
 * button, each ending on the auth screen.
 */
package com.brabevio.ykbarvip

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class StartFlowTest : AppTest(signedIn = false) {
    @Test
    fun splashThenOnboardingPagesToAuth() {
        rule.onNodeWithText("عالم الأمهات الذكي", substring = true).assertExists()
        // the clock starts with the splash; its logo animation may already have moved it on
        rule.mainClock.autoAdvance = false
        // Subtracts the time the clock has already run, so the clock lands at 2 300 ms, just
        // before the splash's 2.4 s end, for the check below.
        rule.mainClock.advanceTimeBy(2_300 - rule.mainClock.currentTime)
        rule.onAllNodesWithText("مجتمع آمن وموثق للأمهات").assertCountEquals(0)
        rule.mainClock.autoAdvance = true
        // Another 200 ms reaches 2 500 ms, past the 2.4 s mark, with frames running again.
        rule.mainClock.advanceTimeBy(200)
        waitForText("مجتمع آمن وموثق للأمهات")
        // The test relies on each page's next button being the last clickable node.
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        waitForText("ضمان مالي حقيقي")
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        waitForText("فحص المنتجات بالذكاء الاصطناعي")
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        waitForText("أهلاً بعودتكِ")
    }

    @Test
    fun skipOpensAuth() {
        passSplash()
        waitForText("مجتمع آمن وموثق للأمهات")
        // the skip button (top end) has no label
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        waitForText("أهلاً بعودتكِ")
    }
}
