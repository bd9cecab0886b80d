package com.brabevio.ykbarvip.domain.engine

import android.content.Context

/**
 * Plain stand-in: the code names a "novel session" only at sign-out (ProfileScreen) and holds no
 * such state anywhere, so there is nothing to forget.
 */
object MomEngine {
    @Suppress("UNUSED_PARAMETER")
    fun forgetNovelSession(context: Context) = Unit
}
