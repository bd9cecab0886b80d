/*
 * Registers three notification channels with the system in a single batch call. Two of them are
 * high-importance with vibration enabled, and the third uses default importance without vibration.
 * The channel id strings are the keys that posted notifications refer to.
 */
package com.brabevio.ykbarvip.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * محرك الإشعارات لتطبيق Ykbar
 * يقوم بإنشاء 3 قنوات لتصنيف الإشعارات حسب الأولوية.
 */
object NotificationHelper {

    /**
     * This takes no version check, so the caller must run it where NotificationChannel is
     * available.
     */
    fun createNotificationChannels(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 1. قناة العهدة (Escrow Alerts) - أولوية قصوى
        val escrowChannel = NotificationChannel(
            "channel_escrow_ykbar",
            "إشعارات الضمان المالي (Escrow)",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "تنبيهات حجز المبالغ، تأكيد الاستلام، والإفراج عن رصيد المحفظة بأمان"
            enableVibration(true)
        }

        // 2. قناة المحادثات (Chat Alerts) - أولوية قصوى
        val chatChannel = NotificationChannel(
            "channel_chat_ykbar",
            "محادثات وتنسيق الأمهات",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "رسائل وتنبيهات مواعيد المقابلة والشحن"
            enableVibration(true)
        }

        // 3. قناة العروض (Discounts Alerts) - أولوية عادية
        val dealsChannel = NotificationChannel(
            "channel_deals_ykbar",
            "عروض وتخفيضات مراحل الطفل",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "تنبيهات فورية بأقوى العروض والتوفير لمرحلة طفلك"
        }

        // Re-registering an existing id updates its name and description, but Android keeps the
        // importance it was first created with.
        notificationManager.createNotificationChannels(listOf(escrowChannel, chatChannel, dealsChannel))
    }
}
