package com.brabevio.ykbarvip.service

/**
 * Plain stand-in for the blocker service that sign-out resets (ProfileScreen). Nothing in the app
 * starts or binds such a service, so it is never connected and the reset has nothing to do.
 */
class YkbarBlockerService {
    companion object {
        /** True while the service is bound; nothing binds it. */
        @Volatile
        var isConnected: Boolean = false
            private set

        @Suppress("UNUSED_PARAMETER")
        fun resetForChildLogout(turnOffMasterSwitches: Boolean) = Unit
    }
}
