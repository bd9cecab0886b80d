package com.brabevio.ykbarvip

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun splashThenOnboardingThenAuth() {
        rule.onNodeWithText("عالم الأمهات الذكي", substring = true).assertExists()
        rule.mainClock.advanceTimeBy(2_500)
        waitForText("مجتمع آمن وموثق للأمهات")
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        waitForText("ضمان مالي حقيقي")
    }
}
