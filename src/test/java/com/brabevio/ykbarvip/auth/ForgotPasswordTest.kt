/*
 * Runs the password reset from the auth screen. An unknown email is refused, the code read from
 * StandInBackend's outbox is required, and the new password then logs in.
 */
package com.brabevio.ykbarvip.auth

import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.stubs.StandInBackend
import org.junit.Test

class ForgotPasswordTest : AppTest(signedIn = false) {
    @Test
    fun codeFromOutboxResetsPasswordAndTheNewOneLogsIn() {
        openAuth()
        tap("نسيت كلمة المرور؟")
        waitForText("استعادة كلمة المرور")
        type("البريد الإلكتروني", "nobody@standin.test")
        tap("إرسال رمز الاستعادة")
        waitForText("مفيش حساب بالبريد ده")

        type("البريد الإلكتروني", StandInBackend.DEMO_EMAIL)
        tap("إرسال رمز الاستعادة")
        waitForText("تم إرسال رمز الاستعادة")
        val code = StandInBackend.outbox().getValue(StandInBackend.DEMO_EMAIL)
        // Builds a code one off from the real one, wrapping 999999 to 000000 and keeping six
        // digits, so it is always wrong.
        type("رمز التحقق", "%06d".format((code.toInt() + 1) % 1_000_000))
        type("كلمة المرور الجديدة", "Sara@2025")
        tap("تغيير كلمة المرور ✓")
        waitForText("رمز التحقق غير صحيح")

        type("رمز التحقق", code)
        tap("تغيير كلمة المرور ✓")
        waitForText("أهلاً بعودتكِ")
        logIn(StandInBackend.DEMO_EMAIL, "Sara@2025")
        waitForText("عربة أطفال شيكو")
    }
}
