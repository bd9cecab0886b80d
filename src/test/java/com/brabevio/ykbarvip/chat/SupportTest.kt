/*
 * Opens the support room from the chat list and checks the form's validation order and its success
 * messages. field picks the nth node that accepts text input, in tree order, so indices 0 and 1
 * depend on which form is showing. A ticket needs only details. A dispute needs an order id first
 * and then details; on success, the order's status from getOrders is DISPUTED.
 */
package com.brabevio.ykbarvip.chat

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

// A phone-sized screen: the support screen does not scroll, and on the default 320x470 test
// screen the dispute form pushes its button below the fold.
@Config(qualifiers = "w360dp-h640dp")
class SupportTest : AppTest(signedIn = true) {
    private fun openSupport() {
        passSplash()
        waitForText("عربة أطفال شيكو")
        clickText("الأخبار")
        clickText("دعم يكبر VIP")
        waitForText("الدعم والتحكيم")
    }

    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]

    @Test
    fun aTicketNeedsTextAndIsSent() {
        openSupport()
        clickText("إرسال الطلب")
        waitForText("يجب كتابة التفاصيل")
        field(0).performTextInput("الطلب اتأخر ومحدش رد عليا")
        clickText("إرسال الطلب")
        waitForText("تم إرسال طلبكِ")
    }

    @Test
    fun aDisputeNeedsAnOrderIdAndTextAndIsOpened() {
        // A real escrow order is placed first so the dispute has an id the server knows.
        val orderId = runBlocking { repo.placeEscrowOrder("list_3", 1, null).getOrThrow() }
        openSupport()
        clickText("فتح نزاع / تحكيم")
        clickText("فتح النزاع للمراجعة")
        waitForText("يجب كتابة رقم الطلب لفتح النزاع")
        field(0).performTextInput(orderId)
        clickText("فتح النزاع للمراجعة")
        waitForText("يجب كتابة التفاصيل")
        field(1).performTextInput("المنتج وصل مكسور")
        clickText("فتح النزاع للمراجعة")
        waitForText("تم فتح النزاع بنجاح")
        // getOrders returns an untyped map, so the list is cast item by item; single fails if the
        // id is missing or appears twice.
        val orders = runBlocking { ApiClient.apiService.getOrders().body()!!["orders"] as List<*> }
        assertEquals("DISPUTED", orders.map { it as Map<*, *> }.single { it["orderId"] == orderId }["status"])
    }
}
