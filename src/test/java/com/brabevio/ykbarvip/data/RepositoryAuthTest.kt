/*
 * Registers a user through YkbarRepository against StandInBackend, then logs in. Registration
 * trims and lowercases the email, as both the returned user and the outbox keys show. A login with
 * the password in the wrong case fails with the server's message and leaves currentUser null. The
 * correct password sets currentUser to the session, installs its token in ApiClient, and the
 * refreshed wallet holds 2000.
 */
package com.brabevio.ykbarvip.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.model.YkbarRegisterRequest
import com.brabevio.ykbarvip.data.repository.YkbarRepository
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryAuthTest {
    @Test
    fun registerThenLogInWithThatPassword() = runBlocking {
        StandInBackend.start()
        StandInBackend.reset()
        val repo = YkbarRepository.getInstance(ApplicationProvider.getApplicationContext<Context>())
        // The repository comes from getInstance, so the test signs out first to start without a
        // session.
        repo.signOut()
        val user = repo.register(YkbarRegisterRequest("01122223333", " Hala@Mail.Test ", "Hala#2025")).getOrThrow().user!!
        assertEquals("hala@mail.test", user.email)
        // Exactly one outbox entry exists, under the normalised address.
        assertEquals(setOf("hala@mail.test"), StandInBackend.outbox().keys)
        repo.signOut()

        assertEquals("بيانات الدخول غير صحيحة", repo.login("hala@mail.test", "hala#2025").exceptionOrNull()?.message)
        assertNull(repo.currentUser.value)
        val session = repo.login("hala@mail.test", "Hala#2025").getOrThrow().session!!
        assertEquals(user.userId, session.userId)
        assertEquals(session, repo.currentUser.value)
        assertEquals(session.sessionToken, ApiClient.authToken())
        assertEquals(2000.0, repo.refreshWallet().getOrThrow().availableBalance, 0.0)
    }
}
