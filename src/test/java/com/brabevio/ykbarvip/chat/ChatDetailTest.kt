/*
 * Tests a chat room against StandInBackend's group_moms history: a blank message is not sent, a
 * typed one is stored there, and a voice note appears only on screen. A second test checks that
 * another room shows none of the group's messages.
 */
package com.brabevio.ykbarvip.chat

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.shop.back
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ChatDetailTest : AppTest(signedIn = true) {
    private fun storedTexts() = runBlocking {
        // Both !! fail the test if the response or its message list is missing.
        ApiClient.apiService.getChatMessages("group_moms").body()!!.messages!!.map { it.content }
    }

    @Test
    fun historyLoadsTypedMessageIsStoredBlankIsNotSentAndVoiceNoteIsLocal() {
        passSplash()
        waitForText("عربة أطفال شيكو")
        clickText("الأخبار")
        clickText("جروب أمهات يكبر")
        waitForText("صباح الخير يا بنات")
        val field = rule.onNode(hasSetTextAction())
        val send = rule.onNodeWithContentDescription("إرسال")
        field.performTextInput("   ")
        send.performClick()
        // Clearing keeps the real message from being appended to the spaces.
        field.performTextClearance()
        field.performTextInput("مين جربت كرسي السيارة؟")
        send.performClick()
        waitForText("مين جربت كرسي السيارة؟")
        // The blank text was never sent (the stand-in would have answered with its error).
        rule.onAllNodesWithText("الرسالة فاضية").assertCountEquals(0)
        rule.onNodeWithContentDescription("رسالة صوتية").performClick()
        // Scrolling to the voice note's duration shows it was added to the list.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("0:14"))
        val stored = storedTexts()
        // The count of 3 with the typed text last shows that the voice note was not stored at
        // StandInBackend.
        assertEquals(3, stored.size)
        assertEquals("مين جربت كرسي السيارة؟", stored.last())
    }

    @Test
    fun aRoomThatLoadsNoHistoryShowsNoMessageOfTheRoomBefore() {
        passSplash()
        clickText("الأخبار")
        clickText("جروب أمهات يكبر")
        waitForText("صباح الخير يا بنات")
        back()
        clickText("PRIVATE")
        clickText("أهلاً! كرسي العربية")
        // Waits for idle rather than for text, since the check is that nothing from the group
        // appears.
        rule.waitForIdle()
        rule.onAllNodesWithText("صباح الخير يا بنات", substring = true).assertCountEquals(0)
        back()
        clickText("GROUPS")
        clickText("جروب أمهات يكبر")
        waitForText("صباح الخير يا بنات")
    }
}
