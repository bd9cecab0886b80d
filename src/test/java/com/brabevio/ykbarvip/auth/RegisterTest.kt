/*
 * Tests registration through three form checks, each of which blocks sending, so no code reaches
 * the outbox. The full path follows the emailed code through an empty confirm, a resend and a
 * stale code before it opens ID verification.
 */
package com.brabevio.ykbarvip.auth

import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.R
import com.brabevio.ykbarvip.stubs.StandInBackend
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RegisterTest : AppTest(signedIn = false) {
    private val email = "huda@standin.test"
    private val register = "إنشاء حساب وإرسال رمز التفعيل"
    private val confirm = "تأكيد ومتابعة التوثيق ✓"

    private fun openRegister(phone: String, password: String) {
        openAuth()
        tap("انضمي إلينا الآن 🌸")
        waitForText("سجلي دخولك")
        type("البريد الإلكتروني", email)
        // The phone label is read from resources, so the test follows the string file rather than
        // a copied literal.
        type(app.getString(R.string.phone_label), phone)
        type("كلمة المرور", password)
    }

    @Test
    fun formChecksShowTheirMessagesAndSendNothing() {
        openRegister("01011112222", "Huda@2024")
        type("البريد الإلكتروني", "huda@standin")
        tap(register)
        waitForText("صيغة البريد الإلكتروني غير صحيحة")
        type("البريد الإلكتروني", email)
        type("كلمة المرور", "Huda1")
        tap(register)
        waitForText("كلمة المرور 6 خانات على الأقل")
        type("كلمة المرور", "Huda@2024")
        // A number starting with 02 must bring up the error in auth_register_error_only_ykbar; the
        // earlier checks used a valid number.
        type(app.getString(R.string.phone_label), "02011112222")
        tap(register)
        waitForText(app.getString(R.string.auth_register_error_only_ykbar))
        // Nothing was sent, so StandInBackend's outbox stays empty.
        assertTrue(StandInBackend.outbox().isEmpty())
    }

    @Test
    fun registerThenCodeFromOutboxOpensIdVerification() {
        openRegister("01011112222", "Huda@2024")
        tap(register)
        waitForText(app.getString(R.string.auth_otp_success_sent))
        // The outbox keeps the latest code per email; reading it now holds on to the first code
        // for the stale-code check.
        val first = StandInBackend.outbox().getValue(email)

        tap(confirm)
        waitForText(app.getString(R.string.auth_otp_error_required))

        tap("تلقيت الرمز ولكني لم أستلم رسالة؟")
        waitForText("تم إرسال رمز تفعيل جديد إلى بريدك")
        val second = StandInBackend.outbox().getValue(email)
        assertNotEquals(first, second)

        type("رمز التحقق", first) // replaced by the resent code
        tap(confirm)
        waitForText("رمز التحقق غير صحيح")

        type("رمز التحقق", second)
        tap(confirm)
        waitForText("ID verification")
    }
}
