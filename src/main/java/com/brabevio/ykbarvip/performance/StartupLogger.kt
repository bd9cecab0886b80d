package com.brabevio.ykbarvip.performance

/**
 * Logging seam used by [StartupTracing] to emit the startup summary.
 */
interface StartupLogger {
    /**
     * Receives at most one summary line per process, under tag "YkbarStartup".
     */
    fun i(tag: String, message: String)
}
