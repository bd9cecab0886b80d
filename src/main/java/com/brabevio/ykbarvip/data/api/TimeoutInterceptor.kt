/*
 * Applies a request's TimeoutPolicy tag to the chain. It only raises the connect, read and write
 * timeouts and never lowers them; untagged requests pass through unchanged.
 */
package com.brabevio.ykbarvip.data.api

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class TimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val policy = request.tag(TimeoutPolicy::class.java) ?: return chain.proceed(request)

        var nextChain = chain
        // Compares in milliseconds. With READ, a 10 s connect timeout (10000 < 20000) is raised to
        // 20 s.
        if (nextChain.connectTimeoutMillis() < policy.connectTimeoutSeconds * 1_000) {
            nextChain = nextChain.withConnectTimeout(policy.connectTimeoutSeconds.toInt(), TimeUnit.SECONDS)
        }
        if (nextChain.readTimeoutMillis() < policy.readTimeoutSeconds * 1_000) {
            nextChain = nextChain.withReadTimeout(policy.readTimeoutSeconds.toInt(), TimeUnit.SECONDS)
        }
        if (nextChain.writeTimeoutMillis() < policy.writeTimeoutSeconds * 1_000) {
            nextChain = nextChain.withWriteTimeout(policy.writeTimeoutSeconds.toInt(), TimeUnit.SECONDS)
        }

        return nextChain.proceed(nextChain.request())
    }
}
