/*
 * Opens the blog from Home's preview card and checks that tapping an article starts an ACTION_VIEW
 * intent for its URL under StandInBackend.baseUrl. With Robolectric's activity checking on, no
 * activity matches the intent, so the tap must leave the blog screen in place. A second test marks
 * the blog endpoint as failing, opens the blog, then clears the failure and retries until an
 * article loads.
 */
package com.brabevio.ykbarvip.shop

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.stubs.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1000dp")
class BlogTest : AppTest(signedIn = true) {
    @Test
    fun previewAndBlogListOpenTheArticleInACustomTab() {
        openHome()
        waitForText("مقالات ونصائح تربوية")
        tapInFeed("نوم الرضيع") // Home's preview card opens the blog
        waitForText("✍️ أ. ريم عادل")
        clickText("التربية الإيجابية في سن الروضة")
        // The started intent is read from the application's shadow, so the test sees what the tap
        // asked for.
        val opened = shadowOf(app as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("${StandInBackend.baseUrl}blog/blog_2", opened.dataString)
        // With no app that opens links, the tap leaves the blog as it is.
        shadowOf(app as Application).checkActivities(true)
        clickText("التربية الإيجابية في سن الروضة")
        waitForText("✍️ أ. ريم عادل")
    }

    @Test
    fun blogErrorOffersRetry() {
        openHome()
        waitForText("مقالات ونصائح تربوية")
        StandInBackend.failing = "api/blog"
        // The details control is scrolled into view before the click.
        rule.onNodeWithContentDescription("تفاصيل المقالات").performScrollTo().performClick()
        waitForText("الخدمة غير متاحة حالياً")
        // The failure is cleared before the retry, so the second load succeeds.
        StandInBackend.failing = null
        clickText("إعادة المحاولة")
        waitForText("✍️ د. هبة سمير")
    }
}
