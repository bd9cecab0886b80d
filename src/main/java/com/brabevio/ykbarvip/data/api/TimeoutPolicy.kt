/*
 * Timeouts in seconds for each kind of call. TimeoutInterceptor applies connect, read and write,
 * and only where they exceed the chain's current values.
 */
package com.brabevio.ykbarvip.data.api

enum class TimeoutPolicy(
    val callTimeoutSeconds: Long,
    val connectTimeoutSeconds: Long,
    val readTimeoutSeconds: Long,
    val writeTimeoutSeconds: Long
) {
    READ(
        callTimeoutSeconds = 45,
        connectTimeoutSeconds = 20,
        readTimeoutSeconds = 40,
        writeTimeoutSeconds = 20
    ),
    UPLOAD(
        callTimeoutSeconds = 120,
        connectTimeoutSeconds = 30,
        readTimeoutSeconds = 120,
        writeTimeoutSeconds = 120
    )
}
