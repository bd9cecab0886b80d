/*
 * Stores retry and timeout policies as typed tags on OkHttp request builders, and reads the retry
 * policy back for the interceptors.
 */
package com.brabevio.ykbarvip.data.api

import okhttp3.Request

fun Request.retryPolicy(): RetryPolicy {
    tag(RetryPolicy::class.java)?.let { return it }
    // With no tag, only GET, HEAD and OPTIONS get STANDARD retries, and every other method gets
    // none.
    return when (method.uppercase()) {
        "GET", "HEAD", "OPTIONS" -> RetryPolicy.STANDARD
        else -> RetryPolicy.NONE
    }
}

fun Request.Builder.withRetry(policy: RetryPolicy): Request.Builder {
    tag(RetryPolicy::class.java, policy)
    return this
}

fun Request.Builder.withStandardRetry(): Request.Builder = withRetry(RetryPolicy.STANDARD)

fun Request.Builder.noRetry(): Request.Builder = withRetry(RetryPolicy.NONE)

fun Request.Builder.withTimeout(policy: TimeoutPolicy): Request.Builder {
    tag(TimeoutPolicy::class.java, policy)
    return this
}
