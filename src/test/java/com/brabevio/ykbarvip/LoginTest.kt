/*
 * Checks that a start with a saved demo session goes past the splash straight to Home's store
 * content.
 */
package com.brabevio.ykbarvip

import org.junit.Test

class LoginTest : AppTest(signedIn = true) {
    @Test
    fun signedInStartOpensHome() {
        passSplash()
        waitForText("المتجر")
        waitForText("عربة أطفال شيكو")
    }
}
