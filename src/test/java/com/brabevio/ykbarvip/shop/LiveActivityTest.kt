/*
 * Waits for the live-activity engine's popup on Home and checks its two actions. Tapping the card
 * opens the listing it points to, and the close control clears the engine's current activity and
 * hides the card.
 */
package com.brabevio.ykbarvip.shop

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.domain.model.LiveActivity
import com.brabevio.ykbarvip.engine.LiveActivityEngine
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1000dp")
class LiveActivityTest : AppTest(signedIn = true) {
    /** The engine's first popup comes 3.5 s (real time) after Home opens. */
    private fun awaitPopup(): LiveActivity {
        // The engine's state is polled first, then the popup's text is awaited on screen, so
        // callers get an activity that is already shown.
        rule.waitUntil(15_000) { LiveActivityEngine.currentActivity.value != null }
        return LiveActivityEngine.currentActivity.value!!.also { waitForText(it.text) }
    }

    @Test
    fun popupCardOpensItsListingFromTheStandIn() {
        openHome()
        waitForText("مقالات ونصائح تربوية") // the start-up fetches are over
        // The search leaves the feed empty, so the listing the popup targets is not in the
        // repository's cache.
        search("عباية")
        waitForText("لا توجد إعلانات حالياً في هذا القسم")
        val act = awaitPopup()
        assertTrue(repo.listings.value.isEmpty()) // not cached: the details load it cold
        rule.onNodeWithText(act.text).performClick()
        waitForText("البائعة:")
        assertTrue(shows(repo.getListingById(act.targetListingId!!)!!.title))
    }

    @Test
    fun closeButtonDismissesThePopup() {
        openHome()
        val act = awaitPopup()
        // The close control is the clickable child of the node that holds the popup text.
        rule.onNode(hasClickAction() and hasParent(hasText(act.text))).performClick()
        assertNull(LiveActivityEngine.currentActivity.value)
        waitGone(act.text, 2_000)
    }
}
