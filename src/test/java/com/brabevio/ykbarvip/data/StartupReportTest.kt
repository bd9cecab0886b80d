/*
 * Drives StartupTracing with a clock the test advances by hand and a logger that collects each
 * line. A phase's time is the clock difference between its begin and end, so phases can nest
 * inside APPLICATION_ON_CREATE. dumpIfComplete logs nothing until every phase has ended, then logs
 * once. StartupReport sums only the critical phases that ran, names the slowest one, and flags a
 * theme read above 150 ms.
 */
package com.brabevio.ykbarvip.data

import com.brabevio.ykbarvip.performance.ElapsedTimeSource
import com.brabevio.ykbarvip.performance.StartupLogger
import com.brabevio.ykbarvip.performance.StartupPhase.APPLICATION_ON_CREATE
import com.brabevio.ykbarvip.performance.StartupPhase.FIRST_FRAME
import com.brabevio.ykbarvip.performance.StartupPhase.NOTIFICATION_CHANNELS
import com.brabevio.ykbarvip.performance.StartupPhase.THEME_READ
import com.brabevio.ykbarvip.performance.StartupPhase
import com.brabevio.ykbarvip.performance.StartupReport
import com.brabevio.ykbarvip.performance.StartupTracing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartupReportTest {
    @Test
    fun reportIsLoggedOnceWhenEveryPhaseEnded() {
        var clock = 1_000L
        val logged = mutableListOf<String>()
        StartupTracing.timeSource = ElapsedTimeSource { clock }
        StartupTracing.logger = object : StartupLogger {
            override fun i(tag: String, message: String) { logged += "$tag $message" }
        }
        // Each call advances the clock by exactly ms between begin and end.
        fun phase(p: StartupPhase, ms: Long) { StartupTracing.begin(p); clock += ms; StartupTracing.end(p) }

        StartupTracing.begin(APPLICATION_ON_CREATE)
        phase(NOTIFICATION_CHANNELS, 20)
        phase(THEME_READ, 200)
        clock += 10
        // APPLICATION_ON_CREATE spans both nested phases plus 10 ms: 20 + 200 + 10 = 230 ms.
        StartupTracing.end(APPLICATION_ON_CREATE)
        StartupTracing.dumpIfComplete()
        // Nothing is logged yet, because FIRST_FRAME has not run.
        assertEquals(emptyList<String>(), logged)

        phase(FIRST_FRAME, 300)
        StartupTracing.dumpIfComplete()
        // The repeated call adds no second line.
        StartupTracing.dumpIfComplete()
        // 520 = 20 + 200 + 300; application_on_create is not counted. A 200 ms theme read exceeds
        // the 150 ms budget, which adds the bracketed note.
        assertEquals(listOf("YkbarStartup Ykbar cold start: application_on_create=230ms notification_channels=20ms " +
            "theme_read=200ms first_frame=300ms | critical path 520ms (slowest: first_frame) [theme read over 150ms budget]"), logged)
    }

    @Test
    fun criticalPathSumsOnlyTheCriticalPhasesThatRan() {
        val report = StartupReport(mapOf(APPLICATION_ON_CREATE to 900L, NOTIFICATION_CHANNELS to 20L, THEME_READ to 150L))
        // 170 = 20 + 150; the 900 ms of application_on_create is left out, and no first frame ran.
        assertEquals(170L, report.criticalPathMs)
        assertFalse(report.themeReadOverBudget())
        assertEquals("Ykbar cold start: application_on_create=900ms notification_channels=20ms theme_read=150ms" +
            " | critical path 170ms (slowest: theme_read)", report.describe())
        // 150 is not over budget but 151 is, so the check is strictly greater than 150.
        assertTrue(StartupReport(mapOf(THEME_READ to 151L)).themeReadOverBudget())
    }
}
