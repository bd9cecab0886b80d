/*
 * Places an escrow order through the repository, opens its room from the chat list and taps the
 * release action. The first test checks the wallet: reservedEscrowBalance starts at 450 plus the
 * new order's 1200 and drops back to 450 after release, while availableBalance ends at 2500 minus
 * 1200. The second cancels the order directly through the API first, so the release is refused and
 * its message is expected on screen.
 */
package com.brabevio.ykbarvip.chat

import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class EscrowReleaseTest : AppTest(signedIn = true) {
    private fun openOrderRoom(): String {
        // The order for list_3, quantity 1, is placed before passSplash, and its id is returned
        // for tests that act on it through the API.
        val orderId = runBlocking { repo.placeEscrowOrder("list_3", 1, null).getOrThrow() }
        passSplash()
        waitForText("عربة أطفال شيكو")
        clickText("الأخبار")
        clickText("تم إنشاء الطلب")
        return orderId
    }

    @Test
    fun confirmingReceiptCompletesTheOrderAndRefreshesTheWallet() {
        openOrderRoom()
        assertEquals(450.0 + 1200.0, repo.wallet.value.reservedEscrowBalance, 0.0)
        clickText("اكتمل الطلب (تحرير المبلغ من الضمان)")
        waitForText("تم تحرير المبلغ من الضمان لمقدم الخدمة")
        assertEquals(450.0, repo.wallet.value.reservedEscrowBalance, 0.0)
        assertEquals(2500.0 - 1200.0, repo.wallet.value.availableBalance, 0.0)
    }

    @Test
    fun aFailedReleaseShowsItsMessage() {
        val orderId = openOrderRoom()
        runBlocking { ApiClient.apiService.updateOrderStatus(mapOf("orderId" to orderId, "newStatus" to "CANCELLED")) }
        clickText("اكتمل الطلب (تحرير المبلغ من الضمان)")
        waitForText("الطلب منتهي بالفعل")
    }
}
