package com.brabevio.ykbarvip.performance

/**
 * Immutable summary of one cold-start, produced by [StartupTracing.report].
 *
 * @property phaseMs Duration in milliseconds of every phase that was both
 *   started and ended. Phases that never ran are simply absent.
 */
data class StartupReport(val phaseMs: Map<StartupPhase, Long>) {

    /** The phases on the critical startup path. */
    val criticalPhases: List<StartupPhase> = listOf(
        StartupPhase.NOTIFICATION_CHANNELS,
        StartupPhase.THEME_READ,
        StartupPhase.FIRST_FRAME
    )

    /**
     * Sum of the time spent in the critical phases. Only phases that actually
     * ran contribute, so a missing phase never inflates the total.
     */
    val criticalPathMs: Long
        get() = criticalPhases.sumOf { phase -> phaseMs[phase] ?: 0L }

    /** The critical phase that took the longest, or null if none ran. */
    val slowestCriticalPhase: StartupPhase?
        get() = criticalPhases
            .filter { it in phaseMs }
            .maxByOrNull { phaseMs.getValue(it) }

    /** True when the theme preference read exceeded the budget (150 ms by default). */
    fun themeReadOverBudget(budgetMs: Long = 150): Boolean =
        (phaseMs[StartupPhase.THEME_READ] ?: 0L) > budgetMs

    /** Human-readable summary suitable for Logcat. */
    fun describe(): String {
        // Parts follow StartupPhase declaration order, not completion order, and phases that never
        // completed are skipped.
        val parts = StartupPhase.entries.mapNotNull { phase ->
            phaseMs[phase]?.let { ms -> "${phase.reportName}=${ms}ms" }
        }
        val slowest = slowestCriticalPhase
        return buildString {
            append("Ykbar cold start:")
            parts.forEach { part ->
                append(' ')
                append(part)
            }
            append(" | critical path ")
            // Example: NOTIFICATION_CHANNELS=20 and THEME_READ=40 with FIRST_FRAME missing give
            // 60.
            append(criticalPathMs)
            append("ms")
            // Null only when no critical phase ran. On a tie, the earlier phase in criticalPhases
            // is named.
            if (slowest != null) {
                append(" (slowest: ")
                append(slowest.reportName)
                append(')')
            }
            // Uses the default budget, so this text stays correct only while that default is 150.
            if (themeReadOverBudget()) {
                append(" [theme read over 150ms budget]")
            }
        }
    }
}
