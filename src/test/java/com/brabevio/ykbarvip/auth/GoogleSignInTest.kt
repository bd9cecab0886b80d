/*
 * Checks Google sign-in through StandInGoogleAccount: a declined picker leaves the auth screen
 * showing its message, and the next attempt signs in as that account.
 */
package com.brabevio.ykbarvip.auth

import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.stubs.StandInGoogleAccount
import org.junit.Assert.assertEquals
import org.junit.Test

class GoogleSignInTest : AppTest(signedIn = false) {
    @Test
    fun closedPickerStaysThenStandInAccountOpensHome() {
        openAuth()
        StandInGoogleAccount.declineNext = true
        tap("الدخول بحساب Google")
        waitForText("the user closed the account picker")

        tap("الدخول بحساب Google")
        waitForText("عربة أطفال شيكو")
        assertEquals(StandInGoogleAccount.EMAIL, repo.currentUserSnapshot()?.email)
    }
}
