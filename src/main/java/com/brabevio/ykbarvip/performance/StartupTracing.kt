package com.brabevio.ykbarvip.performance

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Cold-start phase tracer for Ykbar.
 *
 * It measures how long each startup phase takes.
 *
 * Usage:
 * * Call [begin] at the start of a phase and [end] when it completes.
 * Once every phase has started and ended, [dumpIfComplete] emits a single
 * summary line once per process.
 *
 * Timing uses [SystemClock.elapsedRealtime], which is monotonic and immune to
 * wall-clock changes.
 */
object StartupTracing {

    /**
     * Monotonic timestamps captured by [begin], keyed by phase. A concurrent map
     * keeps phase registration safe across threads.
     */
    private val phaseStart: ConcurrentHashMap<StartupPhase, Long> = ConcurrentHashMap()

    /** Monotonic end timestamps captured by [end], keyed by phase. */
    private val phaseEnd: ConcurrentHashMap<StartupPhase, Long> = ConcurrentHashMap()

    /** Guards the one-shot dump. */
    private val alreadyDumped = AtomicBoolean(false)

    /**
     * Clock and log seams.
     */
    internal var timeSource: ElapsedTimeSource = ElapsedTimeSource { SystemClock.elapsedRealtime() }

    internal var logger: StartupLogger = DefaultLogger

    /**
     * Every timestamp goes through timeSource, so replacing it controls all recorded times.
     */
    fun now(): Long = timeSource.elapsedRealtimeMs()

    /**
     * Marks the start of [phase] with the current monotonic time. Calling it
     * again for a phase that already started records the latest start.
     */
    fun begin(phase: StartupPhase) {
        phaseStart[phase] = now()
    }

    /**
     * Marks the end of [phase] with the current monotonic time. Has no effect
     * if the phase was never started.
     */
    fun end(phase: StartupPhase) {
        // An end without a begin is dropped, so that phase never completes and the summary is
        // never logged.
        val start = phaseStart[phase] ?: return
        val endTime = now()
        // Clamp to keep the duration non-negative even if the clock steps
        // backwards between two reads.
        phaseEnd[phase] = endTime.coerceAtLeast(start)
    }

    /**
     * True when every phase has both started and ended.
     */
    fun isComplete(): Boolean =
        StartupPhase.entries.all { phase ->
            phaseEnd.containsKey(phase)
        }

    /** Snapshot of the phases that have completed so far. */
    fun report(): StartupReport {
        val phaseMs = StartupPhase.entries.mapNotNull { phase ->
            val start = phaseStart[phase] ?: return@mapNotNull null
            val end = phaseEnd[phase] ?: return@mapNotNull null
            // Example: begin at 1000 ms and end at 1180 ms give 180.
            phase to (end - start)
        }.toMap()
        return StartupReport(phaseMs)
    }

    /**
     * Logs the report once, the first time every phase has completed.
     */
    fun dumpIfComplete() {
        // Checking phaseEnd alone also covers starts, because end ignores a phase that was never
        // started.
        if (!isComplete()) return
        // compareAndSet lets only the first caller past this point log, even if threads race after
        // completion. Later calls return silently.
        if (!alreadyDumped.compareAndSet(false, true)) return
        logger.i("YkbarStartup", report().describe())
    }
}
