/*
 * Checks the profile screen against StandInBackend's seeded account after a purchase, and its
 * links to settings and to ID verification. A second test checks that signing out clears the
 * stored session, so a fresh launch shows onboarding again.
 */
package com.brabevio.ykbarvip.account

import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.brabevio.ykbarvip.MainActivity
import com.brabevio.ykbarvip.data.local.SessionManager
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test

class ProfileTest : AccountTest() {
    @Test
    fun profileShowsUserStatusWalletAndChildren_gearOpensSettings_headerOpensIdVerification() {
        buy("list_2") // 85 ج.م move from available into escrow at the stand-in
        openProfile()
        waitForText("سارة أحمد")
        waitForText(StandInBackend.DEMO_PHONE)
        waitForText("الهوية غير موثقة بعد")
        waitForText(egp(2415.0))
        waitForText(egp(535.0))
        waitForText("ليلى")
        clickDesc("الإعدادات")
        waitForText("المظهر")
        back()
        clickText("سارة أحمد")
        waitForText("ID verification")
    }

    @Test
    fun signOutClearsTheSessionAndOpensAuth_nextStartShowsOnboarding() {
        openProfile()
        scrollTo("خروج من الحساب")
        clickText("خروج من الحساب")
        waitForText("تسجيل الدخول 🚀")
        assertNull(repo.currentUser.value)
        // The token must be gone from storage, not just the user from memory.
        assertNull(runBlocking { SessionManager.getTokenBlocking(app) })
        // The first activity is closed before a new one is launched, so the next start reads only
        // what sign-out left on disk.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            passSplash()
            waitForText("مجتمع آمن وموثق للأمهات")
            rule.onNodeWithText("تسجيل الدخول 🚀").assertDoesNotExist()
        }
    }
}
