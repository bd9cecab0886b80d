/*
 * Covers the seeded hair clip's details screen: variant choice, quantity limited by the variant's
 * stock, the share intent, the favourite toggle, and carrying the choice into checkout.
 */
package com.brabevio.ykbarvip.shop

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.brabevio.ykbarvip.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1000dp")
class ProductDetailsTest : AppTest(signedIn = true) {
    private fun tapIcon(description: String) = rule.onNodeWithContentDescription(description).performClick()

    @Test
    fun variantQuantityShareFavouriteAndBuy() {
        openHome()
        tapInFeed("توكة شعر هاندميد")
        waitForText("البائعة: متجر بيبي كير")
        assertTrue(shows("توكة شعر هاندميد للبنات") && shows("وفري 65 ج") && shows("وردي (مقاس واحد)"))
        waitForText("المتوفر: 6 قطعة") // the first variant is chosen
        clickText("ذهبي سهرة")
        waitForText("المتوفر: 4 قطعة")
        // The gold variant's stock of 4 caps the quantity, and the price per piece is 85 + 15 =
        // 100, so the total is 400.
        repeat(5) { tapIcon("زيادة الكمية") } // stops at the variant's stock
        waitForText("400 ج.م")
        tapIcon("إنقاص الكمية")
        waitForText("300 ج.م")

        tapIcon("مشاركة")
        // Sharing starts a chooser, so the shared intent is read from its EXTRA_INTENT.
        @Suppress("DEPRECATION")
        val shared = shadowOf(app as Application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://shop.example/store/list_2", shared.getStringExtra(Intent.EXTRA_TEXT))

        rule.onNodeWithContentDescription("مفضلة").assertIsOff().performClick().assertIsOn()

        clickText("اشتري بأمان")
        waitForText("الخيار: ذهبي سهرة (مقاس واحد)")
        // After one minus tap the quantity is 3, so checkout shows 3 × 100 = 300.
        assertTrue(shows("الكمية: 3 قطعة × 100 ج.م") && shows("الإجمالي: 300 ج.م"))
    }
}
