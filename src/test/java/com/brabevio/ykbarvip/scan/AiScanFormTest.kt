/*
 * On a 600x3000 dp screen, so the whole scan form is laid out, checks that picking a target swaps
 * the category set and shows or hides the type and age pickers. It also checks that the stock
 * field follows the variants: turning variants on replaces the typed 3 with their total, and
 * adding or removing a variant changes it.
 */
package com.brabevio.ykbarvip.scan

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.brabevio.ykbarvip.AppTest
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w600dp-h3000dp")
class AiScanFormTest : AppTest(signedIn = true) {

    @Test
    fun targetPicksItsCategoriesAndVariantsAddUpTheStock() {
        openScan()
        waitForText("عربيات وكراسي 👶")
        waitForText("النوع المناسب:")
        waitForText("العمر المناسب:")
        clickText("أمهات ونساء")
        waitForText("منتجات ورعاية أمهات 🧴")
        waitGone("عربيات وكراسي 👶")
        waitGone("النوع المناسب:")
        waitGone("العمر المناسب:")
        clickText("أطفال ومواليد")
        waitForText("العمر المناسب:")

        // Worked stock: 3 typed, 35 once the preset variants appear, 45 after adding one (+10),
        // and 25 after removing the fuchsia one (−20).
        val stock = field("الكمية\nالمتاحة")
        stock.performTextReplacement("3")
        stock.assertTextContains("3")
        clickText("خيارات وكميات متعددة")
        waitForText("اللون/المقاس: بنفسجي ملكي (مقاس وسط)")
        stock.assertTextContains("35")
        field("اللون").performTextReplacement("أزرق سماوي")
        clickText("إضافة")
        waitForText("اللون/المقاس: أزرق سماوي")
        stock.assertTextContains("45")
        // The remove control is the clickable node beside the fuchsia label.
        rule.onNode(hasClickAction() and hasAnySibling(hasText("اللون/المقاس: وردي فوشيا", substring = true)))
            .performClick()
        waitGone("وردي فوشيا")
        stock.assertTextContains("25")
    }
}
