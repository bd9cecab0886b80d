package com.brabevio.ykbarvip.performance

/**
 * Cold-start phases traced by [StartupTracing]; [reportName] is the label used in the summary.
 */
enum class StartupPhase(val reportName: String) {
    APPLICATION_ON_CREATE("application_on_create"),
    NOTIFICATION_CHANNELS("notification_channels"),
    THEME_READ("theme_read"),
    FIRST_FRAME("first_frame")
}
