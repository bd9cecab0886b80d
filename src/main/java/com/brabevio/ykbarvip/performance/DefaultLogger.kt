package com.brabevio.ykbarvip.performance

import android.util.Log

/**
 * Default [StartupLogger]: writes the summary to Logcat at info level.
 */
object DefaultLogger : StartupLogger {
    override fun i(tag: String, message: String) {
        Log.i(tag, message)
    }
}
