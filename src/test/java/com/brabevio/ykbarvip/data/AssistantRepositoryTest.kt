/*
 * Exercises the AssistantRepository object against StandInBackend. Before each test, the demo user
 * logs in through YkbarRepository and a fresh conversation is started. The first test checks that
 * send rejects blank text, refuses a second message while one is pending, trims what it keeps, and
 * reuses a single server conversation. The second test checks that a failed send leaves only the
 * greeting and clears the waiting flag. It also shows how parseAssistantError chooses between a
 * given message, the JSON error field and a fixed fallback.
 */
package com.brabevio.ykbarvip.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.repository.AssistantRepository
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssistantRepositoryTest {
    private val assistant = AssistantRepository

    @Before
    fun logIn() = runBlocking {
        StandInBackend.start()
        // The backend state is reset after start so each test begins from the same data.
        StandInBackend.reset()
        YkbarRepository.getInstance(ApplicationProvider.getApplicationContext<Context>())
            .login(StandInBackend.DEMO_EMAIL, StandInBackend.DEMO_PASSWORD).getOrThrow()
        // AssistantRepository is a single shared object, so its messages and conversation must be
        // reset before every test.
        assistant.startNewConversation()
    }

    @Test
    fun sendKeepsTheMessageAndContinuesTheServersConversation() = runBlocking {
        assertEquals("empty", assistant.send("   ").exceptionOrNull()?.message)
        // The stand-in answers only once this block lets go of it, so the first send stays pending.
        val (first, busy) = synchronized(StandInBackend) {
            // The first send runs on Dispatchers.IO because this thread holds the lock and must
            // keep going to try the second send.
            val first = CoroutineScope(Dispatchers.IO).async { assistant.send(" عربية أطفال ") }
            // Waits up to 10 s for a pending message, which proves the first send is in flight
            // before the second is tried.
            runBlocking { withTimeout(10_000) { assistant.messages.first { list -> list.any { it.isPending } } } }
            // This send runs while the lock is still held, so only the busy check in send can
            // answer it.
            first to runBlocking { assistant.send("سؤال تاني") }
        }
        assertEquals("busy", busy.exceptionOrNull()?.message)
        val reply = first.await().getOrThrow()
        // drop(1) skips the greeting. The user's text is stored trimmed, and neither message stays
        // pending.
        assertEquals(listOf(Triple(true, "عربية أطفال", false), Triple(false, reply, false)),
            assistant.messages.first().drop(1).map { Triple(it.isFromUser, it.content, it.isPending) })

        val conversationId = assistant.activeConversationId.first()!!
        assistant.send("وكرسي السيارة؟").getOrThrow()
        assertEquals(conversationId, assistant.activeConversationId.first())
        // The conversation list holds exactly the one id used by both sends.
        assertEquals(listOf(conversationId), assistant.fetchConversations().getOrThrow().map { it.conversationId })
    }

    @Test
    fun failureRemovesThePendingMessageAndShowsTheServersError() = runBlocking {
        ApiClient.setAuthToken("tok_expired") // the stand-in answers 401 {"error": ...}
        assertEquals("سجّلي الدخول الأول", assistant.send("سؤال").exceptionOrNull()?.message)
        assertEquals(listOf("greeting"), assistant.messages.first().map { it.id })
        assertFalse(assistant.isWaiting.first())

        // A non-blank first argument wins over the body's error field.
        assertEquals("ضغط", assistant.parseAssistantError("ضغط", """{"error":"مشغول"}"""))
        assertEquals("مشغول", assistant.parseAssistantError(null, """{"error":"مشغول"}"""))
        // A blank message with a non-JSON body gives the fixed fallback text.
        assertEquals("تعذّر الاتصال بالمساعدة الذكية، حاولي مرة أخرى", assistant.parseAssistantError(" ", "<html>502</html>"))
    }
}
