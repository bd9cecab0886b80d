package com.brabevio.ykbarvip.account

import android.Manifest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.brabevio.ykbarvip.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationsTest : AccountTest() {
    private fun unreadAtStandIn() = runBlocking { ApiClient.apiService.getNotifications().body()!!["notifications"] as List<*> }
        .count { (it as Map<*, *>)["isRead"] == false }

    /** Waits for Home's bell to show [count] unread, or no badge for null. */
    private fun homeBadge(count: String?) = rule.waitUntil(10_000) {
        val badge = if (count == null) SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) else hasText(count)
        runCatching { rule.onNodeWithContentDescription("الإشعارات").assert(badge) }.isSuccess
    }

    @Test
    fun listAndBadgeComeFromTheStandIn_markAllRead_orderNotificationOpensChats() {
        buy("list_2") // an order: the stand-in adds an order notification to the seeded wallet one
        passSplash()
        homeBadge("2")
        clickDesc("الإشعارات")
        waitForText("تنبيهات الطلبات والرسائل")
        clickText("السماح")
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.toList())
        waitForText("محفظتك جاهزة")
        waitForText("تم حجز المبلغ بأمان")
        rule.onNodeWithTag("markAllRead").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("markAllRead").fetchSemanticsNodes().isEmpty() }
        assertEquals(0, unreadAtStandIn())
        clickText("محفظتك جاهزة") // not about an order: stays
        clickText("تم حجز المبلغ بأمان")
        waitForText("تم إنشاء الطلب ✅") // the order's room in the chat list
        back() // Home, whose bell now has no badge
        homeBadge(null)
    }
}
