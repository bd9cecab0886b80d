/*
 * Retry count, base backoff and backoff ceiling in milliseconds, for each named policy.
 */
package com.brabevio.ykbarvip.data.api

enum class RetryPolicy(
    val maxRetries: Int,
    val baseDelayMs: Int,
    val maxDelayMs: Int
) {
    NONE(0, 0, 0),
    SINGLE(1, 400, 800),
    STANDARD(2, 500, 4_000)
}
