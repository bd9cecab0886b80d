/*
 * The savings calculator's counters change its total, and its deals button goes back to Home.
 */
package com.brabevio.ykbarvip.shop

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.brabevio.ykbarvip.AppTest
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1000dp")
class MomSavingsTest : AppTest(signedIn = true) {
    @Test
    fun countersChangeTheTotalAndExploreDealsReturnsHome() {
        openHome()
        clickText("ادخار")
        waitForText("7,800 ج.م")
        // The stroller card's minus and plus buttons.
        val stroller = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("عربة أطفال ماركة أصلية", substring = true)))
        stroller[1].performClick()
        waitForText("11,300 ج.م")
        // One plus tap moves 7,800 to 11,300, a step of 3,500. Three minus taps floor at zero:
        // 11,300 − 2 × 3,500 = 4,300.
        repeat(3) { stroller[0].performClick() } // 2 → 0, never below
        waitForText("4,300 ج.م")
        clickText("تصفحي العروض")
        waitForText("آخر التحديثات والمنتجات")
    }
}
