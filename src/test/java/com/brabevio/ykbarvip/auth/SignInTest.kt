/*
 * Holds the auth helpers used by the AppTest subclasses in this package: tapping by text after
 * scrolling, typing by field label, reaching the auth screen through onboarding's skip, and
 * logging in. The test here checks that a wrong password is refused and the right one opens Home
 * as the demo user.
 */
package com.brabevio.ykbarvip.auth

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.R
import com.brabevio.ykbarvip.stubs.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Test

/** Scrolls the screen's list to the first node showing [text] and taps it. */
internal fun AppTest.tap(text: String) {
    val lists = rule.onAllNodes(hasScrollToNodeAction())
    // Scrolls only when the screen has a scrollable node, and then only the first one; otherwise
    // the click goes ahead directly.
    if (lists.fetchSemanticsNodes().isNotEmpty()) lists.onFirst().performScrollToNode(hasText(text, substring = true))
    clickText(text)
}

/** Replaces the text of the field labelled [label]. */
internal fun AppTest.type(label: String, text: String) {
    // Matches editable nodes whose text includes the label, so a button with the same words is not
    // typed into.
    rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty() }
    rule.onAllNodes(hasSetTextAction() and hasText(label)).onFirst().performTextReplacement(text)
}

/** From a signed-out start through the splash and onboarding's skip button to the auth screen. */
internal fun AppTest.openAuth() {
    passSplash()
    waitForText("مجتمع آمن وموثق للأمهات")
    // On the first onboarding page the first clickable node is the skip button.
    rule.onAllNodes(hasClickAction()).onFirst().performClick()
    waitForText("أهلاً بعودتكِ")
}

internal fun AppTest.logIn(identifier: String, password: String) {
    type(app.getString(R.string.phone_or_email), identifier)
    type("كلمة المرور", password)
    tap("تسجيل الدخول 🚀")
}

class SignInTest : AppTest(signedIn = false) {
    @Test
    fun wrongPasswordStaysThenRightPasswordOpensHome() {
        openAuth()
        logIn(StandInBackend.DEMO_EMAIL, "Wrong@2024")
        waitForText("بيانات الدخول غير صحيحة")
        rule.onAllNodes(hasText("أهلاً بعودتكِ", substring = true)).onFirst().assertExists()

        logIn(StandInBackend.DEMO_EMAIL, StandInBackend.DEMO_PASSWORD)
        waitForText("عربة أطفال شيكو")
        assertEquals(StandInBackend.DEMO_USER_ID, repo.currentUserSnapshot()?.userId)
    }
}
