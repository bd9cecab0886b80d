package com.brabevio.ykbarvip.shop

import com.brabevio.ykbarvip.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1000dp")
class BottomBarTest : AppTest(signedIn = true) {
    private val home = "آخر التحديثات والمنتجات"

    @Test
    fun tabsOpenTheirScreensAndKeepOnlyHomeBelow() {
        openHome()
        listOf(
            "ادخار" to "حاسبة توفير الأمهات الذكية",
            "تحليل ذكي" to "أو اختاري صورة من المعرض",
            "الأخبار" to "جروب أمهات يكبر",
            "حسابي" to "رصيد المحفظة",
        ).forEach { (tab, screenText) ->
            clickText(tab)
            waitForText(screenText)
            back()
            waitForText(home)
        }
        // Savings tab, its way back to the Home tab, then the chat tab: Back leads to Home, and
        // Back on Home leaves the app, so no tab stayed on the stack.
        clickText("ادخار")
        clickText("تصفحي العروض")
        waitForText(home)
        clickText("الأخبار")
        waitForText("جروب أمهات يكبر")
        back()
        waitForText(home)
        back()
        assertTrue(rule.activity.isFinishing)
    }
}
