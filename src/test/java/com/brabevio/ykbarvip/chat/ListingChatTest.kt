/*
 * Opens a product page from Home and taps the seller contact icon, found by content description,
 * waiting for the chat composer text. The first test leaves the chat and asks again. It then lists
 * rooms through the API to prove the second tap reused the room: apart from room_list_1, only one
 * room carries this listing title. The second test clears the token to force the failure view,
 * uses its back and retry buttons, and restores the saved token before the last retry.
 */
package com.brabevio.ykbarvip.chat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ListingChatTest : AppTest(signedIn = true) {
    private val title = "عربة أطفال شيكو بحالة ممتازة"

    private fun openProduct() {
        passSplash()
        waitForText(title)
        // The card lies below the fold of the test screen: tap it through its click action.
        rule.onAllNodesWithText(title, substring = true).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitForText("اشتري بأمان")
    }

    private fun chatWithSeller() = rule.onNodeWithContentDescription("تواصلي مع البائعة").performClick()

    /**
     * Back is dispatched on the UI thread, so it takes the same path as a system back press.
     */
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun chatWithTheSellerOpensAndReusesTheListingRoom() {
        openProduct()
        chatWithSeller()
        waitForText("اكتبي رسالتكِ")
        back()
        waitForText("اشتري بأمان")
        chatWithSeller()
        waitForText("اكتبي رسالتكِ")
        val rooms = runBlocking { ApiClient.apiService.getChatRooms().body()!!.rooms!! }
            .filter { it.listingTitle == title && it.roomId != "room_list_1" }
        assertEquals(listOf("منى خالد"), rooms.map { it.displayName })
    }

    @Test
    fun aFailureShowsBackAndRetry() {
        openProduct()
        // The token must be read before it is cleared, because it is put back before the retry.
        val token = ApiClient.authToken()
        ApiClient.setAuthToken(null)
        chatWithSeller()
        waitForText("تعذّر فتح المحادثة")
        clickText("رجوع")
        waitForText("اشتري بأمان")
        chatWithSeller()
        waitForText("تعذّر فتح المحادثة")
        ApiClient.setAuthToken(token)
        clickText("إعادة المحاولة")
        waitForText("اكتبي رسالتكِ")
    }
}
