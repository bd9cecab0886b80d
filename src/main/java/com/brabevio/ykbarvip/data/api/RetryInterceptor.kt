/*
 * Retries a request on I/O errors and on status 429 or 5xx, as set by the request's RetryPolicy,
 * with jittered exponential backoff between tries. Each wait is cut to what is left of the call's
 * overall timeout.
 */
package com.brabevio.ykbarvip.data.api

import java.io.IOException
import kotlin.random.Random
import kotlin.ranges.coerceAtMost
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val policy = request.retryPolicy()
        // NONE has maxRetries 0, so it skips the loop and failures pass straight through.
        if (policy.maxRetries <= 0) return chain.proceed(request)

        var attempt = 0
        var lastError: Throwable? = null
        val startedAtNanos = System.nanoTime()

        while (true) {
            attempt += 1
            try {
                val response = chain.proceed(request)
                if (!shouldRetryStatus(response.code)) return response

                // The retryable response is closed before the next try so its connection is
                // released.
                response.close()
                lastError = IOException("HTTP ${response.code}")
                // Retries exhausted: make one final call and hand back its result as is
                if (attempt > policy.maxRetries) return chain.proceed(request)
            } catch (throwable: IOException) {
                lastError = throwable
                // With STANDARD (2 retries), attempts 1 and 2 back off and retry, and a third
                // failed attempt rethrows the I/O error.
                if (attempt > policy.maxRetries) throw throwable
            }

            val delayMs = backoffMs(attempt, policy)
            if (delayMs > 0) {
                // With no call timeout the budget is unlimited. A spent budget skips the sleep and
                // retries at once.
                val remainingMs = remainingBudgetMs(chain, startedAtNanos)
                if (remainingMs > 0L) {
                    try {
                        Thread.sleep(minOf(delayMs, remainingMs))
                    } catch (throwable: InterruptedException) {
                        // Restores the interrupt flag and reports the last failure rather than the
                        // interruption.
                        Thread.currentThread().interrupt()
                        throw lastError ?: IOException(throwable)
                    }
                }
            }
        }
    }

    private fun remainingBudgetMs(chain: Interceptor.Chain, startedAtNanos: Long): Long {
        val totalBudgetNanos = chain.call().timeout().timeoutNanos()
        if (totalBudgetNanos <= 0L) return Long.MAX_VALUE

        val elapsedNanos = System.nanoTime() - startedAtNanos
        return (totalBudgetNanos - elapsedNanos) / NANOS_PER_MS
    }

    private fun backoffMs(attempt: Int, policy: RetryPolicy): Long {
        val baseMs = policy.baseDelayMs.toLong()
        // The exponent is capped at 10 so the shift cannot overflow. STANDARD gives ceilings of
        // 500 ms, then 1000 ms, each capped at 4000 ms.
        val exponent = (attempt - 1).coerceAtMost(10)
        val delay = baseMs * (1L shl exponent)
        val capped = delay.coerceAtMost(policy.maxDelayMs.toLong())
        // Full jitter: a uniform delay from 0 up to the cap, inclusive. Caps of 0 or 1 are used
        // unchanged.
        return if (capped <= 1L) capped else Random.nextLong(0L, capped + 1L)
    }

    private fun shouldRetryStatus(code: Int): Boolean =
        code == 429 || code in 500..599

    private companion object {
        private const val NANOS_PER_MS = 1_000_000L
    }
}
