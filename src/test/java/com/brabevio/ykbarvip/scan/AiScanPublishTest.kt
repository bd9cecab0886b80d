/*
 * Fills the scan form and publishes a listing, then checks what StandInBackend stored and that
 * Home shows it. Publishing is held under StandInBackend's monitor long enough to see the button
 * replaced. The listing is then read back with the same targetType and sellerId query the kids'
 * section uses, and its category, prices, gender, size, quantity, age range, AI description and
 * uploaded image URL are compared. A second test checks the title and price validation and a
 * server refusal. A third calls publishAiListing directly to check the local copy's stock.
 */
package com.brabevio.ykbarvip.scan

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.brabevio.ykbarvip.AppTest
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.ui.screens.listing.publishAiListing
import com.brabevio.ykbarvip.stubs.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w600dp-h3000dp")
class AiScanPublishTest : AppTest(signedIn = true) {

    private val publish = "نشر الإعلان الآن"

    @Test
    fun publishedListingReachesTheStandInAndHome() {
        openScan()
        pick(photo(ByteArray(32) { 7 }))
        waitForText("الوصف المقترح بالذكاء الاصطناعي")
        field("اسم المنتج").performTextReplacement("مكعبات خشب ملونة")
        clickText("ألعاب أطفال 🧸")
        clickText("جديد 🆕")
        clickText("👦 ولد")
        rule.onAllNodesWithText("سنة").onFirst().performClick()
        rule.onAllNodesWithText("3 سنوات").onLast().performClick()
        field("مقاس\n(كبير، وسط، إلخ.)").performTextReplacement("صغير")
        field("الكمية\nالمتاحة").performTextReplacement("2")
        field("السعر (ج.م)").performTextReplacement("250")
        field("السعر الأصلي (جديد)").performTextReplacement("400")
        synchronized(StandInBackend) {
            clickText(publish)
            waitGone(publish) // the button shows its spinner while the stand-in holds the request
        }
        // Home can take a while once the lock is released, so the wait is 30 s.
        waitForText("المتجر", 30_000)
        waitForText("مكعبات خشب ملونة")

        // Home's own query (the kids' section asks for targetType CHILD) holds the new listing.
        val mine = runBlocking { ApiClient.apiService.getListings(targetType = "CHILD", sellerId = StandInBackend.DEMO_USER_ID) }
            .body()!!.listings!!.single { it.title == "مكعبات خشب ملونة" }
        assertEquals("ألعاب أطفال", mine.category)
        assertEquals(listOf(250.0, 400.0), listOf(mine.price, mine.basePrice))
        assertEquals(listOf("male", "صغير", "2"), listOf(mine.gender, mine.size, "${mine.quantity}"))
        // The age range chosen in the two pickers is stored as 4.0 to 6.0.
        assertEquals(listOf(4.0, 6.0), listOf(mine.targetAgeMin, mine.targetAgeMax))
        assertTrue(mine.description!!.startsWith("منتج أطفال من قسم هدوم أطفال"))
        // The image URL must point under StandInBackend.baseUrl plus uploads/.
        assertTrue(mine.media!!.primary!!.startsWith(StandInBackend.baseUrl + "uploads/"))
    }

    @Test
    fun publishChecksTitleAndPriceAndShowsARefusal() {
        openScan()
        clickText(publish)
        waitForText("اكتبي اسم المنتج أولاً")
        field("اسم المنتج").performTextReplacement("سرير أطفال")
        // A non-numeric price passes the title check but fails the price check.
        field("السعر (ج.م)").performTextReplacement("مجاناً")
        clickText(publish)
        waitForText("اكتبي سعراً صحيحاً للمنتج")
        field("السعر (ج.م)").performTextReplacement("300")
        // Makes the listings endpoint fail, so a valid form shows the refusal.
        StandInBackend.failing = "api/listings"
        clickText(publish)
        waitForText("الخدمة غير متاحة حالياً، حاولي مرة أخرى")
    }

    @Test
    fun theLocalCopyOfAListingWithoutVariantsKeepsItsQuantity() = runBlocking {
        fun <T> of(value: T) = mutableStateOf(value)
        publishAiListing(repo, 250.0, null, mutableStateListOf(), of("سرير أطفال"), of(""), of("أثاث أطفال"),
            of(ListingType.SINGLE_USED_ITEM), of(null), of("good"), of("CHILD"), of("unisex"), of(0), of(3), of(""),
            of(5), {}, {})
        assertEquals(5, repo.listings.value.first { it.title == "سرير أطفال" }.totalStock)
    }
}
