package com.brabevio.ykbarvip.shop

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.engine.LiveActivityEngine
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1000dp")
class HomeFeedTest : AppTest(signedIn = true) {
    private fun only(shown: String, vararg hidden: String) {
        waitForText(shown)
        hidden.forEach { waitGone(it) }
    }

    @Test
    fun sectionsStagesTypeAndSearchNarrowTheFeed() {
        openHome()
        // Without this, waitGone could keep finding a hidden title inside a popup and time out.
        LiveActivityEngine.stopLiveEngine() // its popups quote listing titles
        only("فستان سواريه", "طقم شبابي", "عباية حمل")
        // The chip row is found by its first chip. Seeded ages are 3–12 for the hair clip, 0–3 for
        // the stroller and 6–8 for the dress.
        tapChip("الكل 🌟", "الروضة")
        only("توكة شعر", "عربة أطفال شيكو", "فستان سواريه")
        clickText("الكل 🌟")
        // The hair clip is seeded as new and the stroller as excellent, so each condition switch
        // keeps exactly one of them.
        rule.onNodeWithText("جديد").performClick()
        only("توكة شعر", "عربة أطفال شيكو")
        rule.onNodeWithText("مستعمل").performClick()
        only("عربة أطفال شيكو", "توكة شعر")
        rule.onNodeWithText("الكل").performClick()
        tapChip("الأطفال والرضع", "المنزل والمطبخ")
        only("طقم أجهزة ومنظمات مطبخ", "عربة أطفال شيكو")
        tapChip("الأطفال والرضع", "الشباب والبنات")
        only("طقم شبابي", "طقم أجهزة")
        tapChip("الأطفال والرضع", "الأمهات والنساء")
        only("عباية حمل", "طقم شبابي")
        tapChip("الأطفال والرضع", "الأطفال والرضع")
        search("فستان")
        only("فستان سواريه", "عربة أطفال شيكو", "توكة شعر")
    }

    @Test
    fun errorRetryLoadingRefreshAndEmptyStates() {
        // Every request whose path starts with this prefix gets a success-false reply, so the
        // first feed load fails.
        StandInBackend.failing = "api/listings"
        passSplash()
        waitForText("الخدمة غير متاحة حالياً")
        // This is cleared before retrying, so the retried fetch succeeds.
        StandInBackend.failing = null
        // Holding the stand-in's lock keeps the retried fetch in flight: the spinner shows.
        synchronized(StandInBackend) {
            clickText("إعادة المحاولة")
            rule.waitUntil(5_000) {
                rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty()
            }
        }
        waitForText("كرسي سيارة أطفال جوي")
        // The last car seat is sold meanwhile; pulling the feed down fetches it again.
        runBlocking { repo.placeEscrowOrder("list_3", 1, null).getOrThrow() }
        // The feed is the scrollable node that contains the Home heading. Swiping it down starts
        // the refresh.
        rule.onNode(hasScrollAction() and hasAnyDescendant(hasText("آخر التحديثات والمنتجات")))
            .performTouchInput { swipeDown() }
        waitGone("كرسي سيارة أطفال جوي")
        waitForText("عربة أطفال شيكو") // the refreshed list, not its loading state
        assertFalse(shows("كرسي سيارة أطفال جوي"))
        // No seeded title, description or category contains this word, so the feed becomes empty.
        search("دراجة")
        waitForText("لا توجد إعلانات حالياً في هذا القسم")
        assertFalse(shows("عربة أطفال شيكو"))
    }
}
