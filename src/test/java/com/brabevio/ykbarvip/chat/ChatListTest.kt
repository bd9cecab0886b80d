/*
 * Drives the chat list through the Compose test rule as a signed-in user: each test passes the
 * splash screen, waits for a Home text, then taps into the list. The tab helper taps one filter,
 * waits for a text that filter must show, and asserts that each text in hidden has zero nodes. The
 * second test holds StandInBackend's monitor with the token cleared, so the list stays in its
 * loading state and then fails. It then logs in a second user for the retry.
 */
package com.brabevio.ykbarvip.chat

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithText
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Test

class ChatListTest : AppTest(signedIn = true) {
    private fun openChatList() {
        passSplash()
        waitForText("عربة أطفال شيكو")
        clickText("الأخبار")
    }

    /**
     * Matching is by substring, so a hidden text is caught even inside a longer room title or
     * message preview.
     */
    private fun tab(name: String, shown: String, vararg hidden: String) {
        clickText(name)
        waitForText(shown)
        hidden.forEach { rule.onAllNodesWithText(it, substring = true).assertCountEquals(0) }
    }

    @Test
    fun tabsFilterTheStandInRoomsAndARoomOpensItsChat() {
        openChatList()
        waitForText("جروب أمهات يكبر")
        tab("GROUPS", "جروب أمهات يكبر", "دعم يكبر VIP", "أهلاً! كرسي العربية", "العربية نضيفة جداً")
        tab("PRIVATE", "أهلاً! كرسي العربية", "جروب أمهات يكبر", "دعم يكبر VIP", "العربية نضيفة جداً")
        tab("ADMIN", "دعم يكبر VIP", "جروب أمهات يكبر", "أهلاً! كرسي العربية", "العربية نضيفة جداً")
        // This hidden text is a prefix of the empty-section text checked at the end of the file,
        // so with substring matching it proves no empty state shows in ALL.
        tab("ALL", "جروب أمهات يكبر", "لا توجد محادثات")
        tab("PRODUCTS", "العربية نضيفة جداً", "جروب أمهات يكبر", "دعم يكبر VIP", "أهلاً! كرسي العربية")
        clickText("العربية نضيفة جداً")
        waitForText("اكتبي رسالتكِ")
    }

    @Test
    fun loadingThenErrorWithRetryThenAnEmptyTab() {
        passSplash()
        waitForText("عربة أطفال شيكو")
        ApiClient.setAuthToken(null)
        // The stand-in answers nothing while its lock is held, so the list stays loading.
        synchronized(StandInBackend) {
            clickText("الأخبار")
            // The spinner can only be seen inside the lock; once the block ends, the held request
            // goes on without a token and the error view follows.
            rule.waitUntil(10_000) {
                rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty()
            }
        }
        waitForText("تعذّر تحميل المحادثات")
        // A user who takes part in no private room.
        runBlocking { repo.login("store@standin.test", "Store@2024").getOrThrow() }
        // The retry now runs with the store user's session, so the rooms load.
        clickText("إعادة المحاولة")
        waitForText("جروب أمهات يكبر")
        tab("PRIVATE", "لا توجد محادثات في هذا القسم", "جروب أمهات يكبر")
    }
}
