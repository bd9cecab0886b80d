package com.brabevio.ykbarvip.data.api

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one HTTP client: Retrofit + Gson over an OkHttp client that retries and raises timeouts
 * per request (RetryInterceptor, TimeoutInterceptor) and sends the session token as a Bearer header.
 */
object ApiClient {

    /**
     * Read once from the JVM system property `ykbar.baseUrl`; must end with "/" because every path
     * in YkbarApiService is relative.
     */
    val baseUrl: String = System.getProperty("ykbar.baseUrl") ?: "https://api.example/"

    @Volatile
    private var sessionToken: String? = null

    /** Null or blank clears the token, so later requests go out without Authorization. */
    fun setAuthToken(token: String?) {
        sessionToken = token
    }

    fun authToken(): String? = sessionToken

    val gson: Gson = Gson()

    /**
     * Both interceptors are application interceptors: RetryInterceptor proceeds more than once and
     * TimeoutInterceptor changes the chain's timeouts, which network interceptors may not do.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = sessionToken
            val request = chain.request()
            chain.proceed(
                if (token.isNullOrBlank()) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .addInterceptor(RetryInterceptor())
        .addInterceptor(TimeoutInterceptor())
        .build()

    val apiService: YkbarApiService by lazy { createService(okHttpClient) }

    /** Uploads get the long UPLOAD timeouts on their own client; everything else is shared. */
    private val longTimeoutUploadService: YkbarApiService by lazy {
        createService(
            okHttpClient.newBuilder()
                .connectTimeout(TimeoutPolicy.UPLOAD.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(TimeoutPolicy.UPLOAD.readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(TimeoutPolicy.UPLOAD.writeTimeoutSeconds, TimeUnit.SECONDS)
                .build()
        )
    }

    fun getUploadService(): YkbarApiService = longTimeoutUploadService

    private fun createService(client: OkHttpClient): YkbarApiService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(YkbarApiService::class.java)
}
