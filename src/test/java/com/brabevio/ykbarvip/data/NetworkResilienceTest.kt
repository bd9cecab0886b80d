/*
 * Runs RetryInterceptor and TimeoutInterceptor against a MockWebServer bound to loopback on a free
 * port, which is started and shut down around each test. Responses are served in the order they
 * are queued, so server.requestCount counts the attempts that reached the network. In the timeout
 * test, a recording interceptor is added after TimeoutInterceptor, so it sees the timeouts
 * TimeoutInterceptor passed down the chain.
 */
package com.brabevio.ykbarvip.data

import com.brabevio.ykbarvip.data.api.RetryInterceptor
import com.brabevio.ykbarvip.data.api.TimeoutInterceptor
import com.brabevio.ykbarvip.data.api.TimeoutPolicy
import com.brabevio.ykbarvip.data.api.withTimeout
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class NetworkResilienceTest {
    private val server = MockWebServer()

    @Before fun start() = server.start(InetAddress.getByName("127.0.0.1"), 0)

    @After fun stop() = server.shutdown()

    private fun request() = Request.Builder().url(server.url("/api/listings"))

    @Test
    fun getIsRetriedOn503PostIsNot() {
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor()).build()
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setBody("ok"))
        client.newCall(request().build()).execute().use { assertEquals(200, it.code) }
        // Two requests reached the server: the 503 and the retried GET that got 200.
        assertEquals(2, server.requestCount)

        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setBody("ok"))
        client.newCall(request().post("{}".toRequestBody()).build()).execute().use { assertEquals(503, it.code) }
        // Only one more request arrived: the POST got its 503 back unretried, and the queued ok
        // body was never served.
        assertEquals(3, server.requestCount)
    }

    @Test
    fun taggedRequestGetsItsTimeoutsRaisedNeverLowered() {
        val seen = mutableListOf<List<Int>>()
        val client = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(180, TimeUnit.SECONDS)
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor { chain ->
                seen += listOf(chain.connectTimeoutMillis(), chain.readTimeoutMillis(), chain.writeTimeoutMillis())
                chain.proceed(chain.request())
            }
            .build()
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        client.newCall(request().withTimeout(TimeoutPolicy.READ).build()).execute().close()
        client.newCall(request().build()).execute().close()
        // With the READ tag, connect went from 5 s to 20 s and read from 5 s to 40 s, and the 180
        // s write stayed as set. The untagged call kept the builder's 5, 5 and 180 s.
        assertEquals(listOf(listOf(20_000, 40_000, 180_000), listOf(5_000, 5_000, 180_000)), seen)
    }
}
