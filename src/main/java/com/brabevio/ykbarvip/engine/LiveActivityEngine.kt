/*
 * Builds randomized LiveActivity values from templates and from name and city lists, and publishes
 * them through a StateFlow that observers collect. startLiveEngine launches one loop on a
 * background scope. Each cycle shows an activity, clears it after a fixed time, then sleeps for a
 * random interval. stopLiveEngine cancels the loop and clears the flow. dismissCurrentActivity
 * only clears the current value, so the loop still publishes the next activity.
 */
package com.brabevio.ykbarvip.engine

import com.brabevio.ykbarvip.domain.model.LiveActivity
import com.brabevio.ykbarvip.domain.model.LiveActivityType
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object LiveActivityEngine {
    /**
     * Null means no activity is showing; only this object writes the mutable flow, and observers
     * get the read-only view below.
     */
    private val _currentActivity = MutableStateFlow<LiveActivity?>(null)
    val currentActivity: StateFlow<LiveActivity?> = _currentActivity.asStateFlow()

    /**
     * Handle to the single loop; start checks it to avoid launching a second loop, and stop
     * cancels it and resets it to null.
     */
    private var engineJob: Job? = null
    /**
     * The SupervisorJob keeps a failed child from cancelling the scope, so a later start can still
     * launch; Dispatchers.Default keeps the loop off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val names = listOf(
        "أم أحمد", "أم ياسين", "أم مريم", "نادين", "هبة الخولي",
        "أم عمر", "ريهام كمال", "أم فريدة", "سارة", "أم نور",
        "أم حمزة", "ياسمين", "أم ليلى"
    )

    private val cities = listOf(
        "القاهرة (التجمع)", "الجيزة (الشيخ زايد)", "المعادي",
        "الإسكندرية (سموحة)", "مصر الجديدة", "المنصورة",
        "طنطا", "الدقي", "الشروق", "الزقازيق"
    )

    // Templates for the simulated activity feed; {name} is replaced with a random name
    private val templateActivities = listOf(
        ActivityTemplate(LiveActivityType.PURCHASE, "{name} أتمت شراء توكة شعر هاندميد بضمان يكبر 🌸", "هل تحبين رؤية الموديل والتفاصيل؟", "list_2"),
        ActivityTemplate(LiveActivityType.NEW_LISTING, "تمت إضافة فستان سواريه بناتي لقطة من {name} 👗", "حالة كالجديد مع خصم 60% لسرعة البيع", "list_4"),
        ActivityTemplate(LiveActivityType.SAVINGS_CELEBRATION, "{name} وفرت الآن 1,450 ج.م في شراء عربة أطفال ممتازة 💰", "تسوق ذكي وتوفير فاخر عبر يكبر VIP", "list_1"),
        ActivityTemplate(LiveActivityType.NEW_LISTING, "تمت إضافة طقم أجهزة ومنظمات مطبخ للأمهات من {name} 🏠", "جديد بالكرتونة من تاجر معتمد", "list_kitchen"),
        ActivityTemplate(LiveActivityType.NEW_LISTING, "عرضت {name} طقم شبابي كاجوال قطن 100% لسن 14 سنة 👕", "ملابس شباب وبنات بحالة ممتازة", "list_youth"),
        ActivityTemplate(LiveActivityType.ESCROW_RELEASE, "تم تأكيد استلام كرسي سيارة أطفال والإفراج عن المبلغ للبائع 🛡️", "معاملة آمنة وموثقة بضمان يكبر Escrow", "list_3"),
        ActivityTemplate(LiveActivityType.PURCHASE, "{name} حجزت طقم مواليد حديثي الولادة بضمان يكبر 🍼", "المبلغ محجوز بأمان حتى المعاينة والاستلام", "list_1")
    )

    /**
     * Starts a simulated activity broadcast.
     * After an initial 3.5 second delay, shows a random activity for 6.5 seconds,
     * then waits a random 12 to 28 seconds before the next one.
     */
    fun startLiveEngine() {
        // Returns early only while a job is active; after stop, or once a job has ended, a new
        // loop is launched.
        if (engineJob?.isActive == true) return // Already running

        engineJob = scope.launch {
            delay(3500L)
            while (isActive) {
                val template = templateActivities.random()
                val name = names.random()
                val city = cities.random()
                // The upper bound is exclusive, so the shown minute count is between 1 and 13.
                val minutesAgo = Random.nextInt(1, 14)

                val finalizedText = template.text.replace("{name}", name)
                // For example, minutesAgo 5 yields the number 5 and the chosen city joined by a
                // bullet; the same city also fills the separate city field.
                val finalizedTime = "منذ $minutesAgo دقيقة • $city"

                val activity = LiveActivity(
                    type = template.type,
                    text = finalizedText,
                    subText = template.subText,
                    city = city,
                    timeAgo = finalizedTime,
                    targetListingId = template.targetListingId,
                    emoji = when (template.type) {
                        // The when is exhaustive over the enum, so a new LiveActivityType stops
                        // compilation here until it gets an emoji; VERIFIED_SELLER has no
                        // template, so this loop never produces it.
                        LiveActivityType.PURCHASE -> "🛍️"
                        LiveActivityType.NEW_LISTING -> "✨"
                        LiveActivityType.SAVINGS_CELEBRATION -> "💰"
                        LiveActivityType.ESCROW_RELEASE -> "🛡️"
                        LiveActivityType.VERIFIED_SELLER -> "👑"
                    }
                )

                // Push to global flow so observers see it immediately
                _currentActivity.value = activity

                // Clear the activity automatically after 6.5 seconds
                delay(6500L)
                // If dismissCurrentActivity already cleared the value, this write changes nothing,
                // and the loop keeps its timing either way.
                _currentActivity.value = null

                // The upper bound is exclusive, so the gap is at most 27,999 ms and a full cycle
                // lasts from 18.5 to just under 34.5 seconds.
                delay(Random.nextLong(12000L, 28000L)) // Random delay between 12 and 28 seconds per ping
            }
        }
    }

    fun stopLiveEngine() {
        engineJob?.cancel()
        engineJob = null
        // A loop cancelled during its 6.5 second delay never reaches its own clear, so this line
        // hides the activity left showing.
        _currentActivity.value = null
    }

    fun dismissCurrentActivity() {
        // Leaves the job running, so the next scheduled activity still appears.
        _currentActivity.value = null
    }
}
