/*
 * Covers the assistant screen, opened by its content description. Tests check that a sent question
 * gets a reply quoting it, that the earlier conversation can be reopened from the list, and that
 * the screen asks for sign-in when the session is gone.
 */
package com.brabevio.ykbarvip.account

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Test

class AssistantTest : AccountTest() {
    private fun openAssistant() {
        clickDesc("المساعدة الذكية")
        waitForText("أهلاً بيكي يا حبيبتي")
    }

    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun messageGetsTheStandInsReply_earlierConversationIsListedAndOpens() {
        passSplash()
        openAssistant()
        // Whitespace only: the send button must stay disabled.
        type("   ")
        rule.onNodeWithContentDescription("إرسال").assertIsNotEnabled()
        type("عربية أطفال")
        clickDesc("إرسال")
        waitForText("سؤالك عن «عربية أطفال» وصلني")
        back()
        openAssistant()
        waitForText("محادثاتك السابقة")
        clickText("عربية أطفال")
        waitForText("وصلني")
        waitGone("أهلاً بيكي يا حبيبتي")
    }

    @Test
    fun withoutASessionTheScreenAsksForSignIn() {
        passSplash()
        waitForText("المتجر")
        // Signing out after Home shows lets the app start signed in, so only the assistant screen
        // sees the missing session.
        runBlocking { repo.signOut() }
        openAssistant()
        waitForText("سجلي دخولكِ أولاً")
        rule.onNodeWithContentDescription("إرسال").assertIsNotEnabled()
    }
}
