package com.brabevio.ykbarvip.performance

/**
 * Monotonic clock seam used by [StartupTracing].
 */
fun interface ElapsedTimeSource {
    /**
     * Must be monotonic, since StartupTracing subtracts two reads to get a duration.
     */
    fun elapsedRealtimeMs(): Long
}
