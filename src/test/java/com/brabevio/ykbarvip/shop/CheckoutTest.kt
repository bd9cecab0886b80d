package com.brabevio.ykbarvip.shop

import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.brabevio.ykbarvip.AppTest
import java.util.Locale
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1000dp")
class CheckoutTest : AppTest(signedIn = true) {
    /**
     * Quantity starts at one, and each extra tap adds one. A variant, when given, is picked before
     * the quantity changes.
     */
    private fun checkout(product: String, extra: Int = 0, variant: String? = null) {
        openHome()
        tapInFeed(product)
        waitForText("البائعة:")
        variant?.let { clickText(it) }
        repeat(extra) { rule.onNodeWithContentDescription("زيادة الكمية").performClick() }
        clickText("اشتري بأمان")
        waitForText("إتمام الطلب بضمان يكبر")
    }

    @Test
    fun placingTheOrderHoldsTheAmountAndOpensItsChat() {
        checkout("توكة شعر هاندميد", variant = "ذهبي سهرة") // +15
        waitForText("الكمية: 1 قطعة × 100 ج.م")
        clickText("شحن مع مندوب")
        rule.onNode(hasSetTextAction()).performTextInput("التسليم بعد الساعة 5")
        tapInList("تحويل إنستاباي الفوري")
        rule.onNode(isSelected() and hasParent(hasText("تحويل إنستاباي الفوري", substring = true))).assertExists()
        tapInList("إرفاق صورة إيصال التحويل")
        waitForText("تم إرفاق إيصال التحويل بنجاح")
        tapInList("تأكيد الطلب وحجز المبلغ")
        waitForText("اكتمل الطلب") // the order's chat, with its escrow release
        back()
        clickText("حسابي")
        waitForText("محجوز في الضمان")
        // The seeded reserved 450 plus this order's 100 (85, plus the variant's 15, for one piece)
        // is expected as 550, written with ar-EG digits and grouping and two decimals.
        waitForText(String.format(Locale("ar", "EG"), "%,.2f", 450.0 + 100.0)) // seeded 450 + this order
    }

    @Test
    fun aFailedOrderShowsItsMessage() {
        // Quantity 2 fits the seeded stock of 3, so it is the balance check that rejects the
        // order.
        checkout("عربة أطفال شيكو", extra = 1) // 2 × 1850 is more than the wallet's 2500
        tapInList("تأكيد الطلب وحجز المبلغ")
        waitForText("رصيدك المتاح مش كفاية")
    }
}
