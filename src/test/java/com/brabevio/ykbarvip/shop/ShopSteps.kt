package com.brabevio.ykbarvip.shop

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.brabevio.ykbarvip.AppTest

fun AppTest.shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

fun AppTest.waitGone(text: String, timeoutMs: Long = 10_000) = rule.waitUntil(timeoutMs) { !shows(text) }

fun AppTest.back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

/** Signed-in start: splash, then Home with the stand-in's listings. */
fun AppTest.openHome() {
    passSplash()
    waitForText("عربة أطفال شيكو")
}

/** Taps a node inside Home's scrolling feed, scrolling it into view first. */
fun AppTest.tapInFeed(text: String) {
    waitForText(text)
    val feed = rule.onNode(hasScrollAction() and hasAnyDescendant(hasText("آخر التحديثات والمنتجات")))
    val node = rule.onAllNodesWithText(text, substring = true).onFirst()
    val below = node.fetchSemanticsNode().let { it.positionInRoot.y + it.size.height } -
        feed.fetchSemanticsNode().boundsInRoot.bottom
    if (below > 0) feed.performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, below) }
    node.performClick()
}

/** Taps a chip of the lazy row that holds [rowItem], scrolling the row to it first. */
fun AppTest.tapChip(rowItem: String, label: String) {
    if (!shows(label)) rule.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(rowItem, substring = true)))
        .performScrollToNode(hasText(label, substring = true))
    clickText(label)
}

/** Scrolls the screen's lazy list to [text] and taps it. */
fun AppTest.tapInList(text: String) {
    rule.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText(text, substring = true))
    clickText(text)
}

fun AppTest.search(text: String) = rule.onNode(hasSetTextAction()).performTextInput(text)
