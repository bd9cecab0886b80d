/*
 * Shared base for the account tests under an Arabic configuration, signed in by default. It adds
 * opening the profile, back presses, scrolling, clicks by content description and waits for text
 * to vanish. It also offers purchases made straight through the API, Egyptian-pound formatting and
 * a reflective read of a CompositionLocal at a drawn node.
 */
package com.brabevio.ykbarvip.account

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config
import java.util.Locale

/** Shared steps of the account tests, on a phone set to Arabic (the app's own language). */
@Config(qualifiers = "ar")
abstract class AccountTest(signedIn: Boolean = true) : AppTest(signedIn) {
    fun openProfile() {
        passSplash()
        clickText("حسابي")
        waitForText("الملف الشخصي والمحفظة")
    }

    /**
     * Goes through the activity's OnBackPressedDispatcher, so registered back callbacks run as
     * they would for a system back.
     */
    fun back() = rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    fun scrollTo(text: String) {
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))
    }

    fun clickDesc(description: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithContentDescription(description).onFirst().performClick()
    }

    fun waitGone(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }

    /** A purchase made at the stand-in through the app's API client (the screens' state is untouched). */
    fun buy(listingId: String) = runBlocking {
        // Both !! throw if the response has no body or no orderId, failing the test at the
        // purchase.
        ApiClient.apiService.checkout(mapOf("items" to listOf(mapOf("listingId" to listingId, "quantity" to 1))))
            .body()!!.orderId!!
    }

    /**
     * Grouped, two-decimal format in the ar-EG locale plus the currency suffix, matching how the
     * screens show amounts.
     */
    fun egp(amount: Double) = String.format(Locale("ar", "EG"), "%,.2f", amount) + " ج.م"

    /** The value of [local] where the node showing [text] was composed. */
    fun <T> localAt(text: String, local: CompositionLocal<T>): T {
        val node: Any = rule.onAllNodesWithText(text).onFirst().fetchSemanticsNode().layoutInfo
        // layoutInfo is read as Any and getCompositionLocalMap is called by reflection on its
        // runtime class, so a rename there breaks this at run time, not at compile time.
        return (node.javaClass.getMethod("getCompositionLocalMap").invoke(node) as CompositionLocalMap)[local]
    }
}
