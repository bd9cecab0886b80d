/*
 * Declares the app's backend HTTP endpoints for Retrofit, grouped by feature: auth, upload,
 * profile, wallet, listings, chat, orders, support and the assistant. Every call is a suspend
 * function that returns retrofit2.Response, so callers check the HTTP status and body themselves;
 * an error code comes back as a response, not as an exception. Many bodies and results are untyped
 * string-keyed maps, so their field names are set by the server, not by this interface. Nullable
 * @Query parameters default to null, and Retrofit leaves null ones out of the URL. No method here
 * tags its request, so under Request.retryPolicy the GET calls get STANDARD retries and the POST
 * and PUT calls get none.
 */
package com.brabevio.ykbarvip.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface YkbarApiService {

    // ── Auth ──────────────────────────────────────────────────────────────────

    @POST("api/auth/login")
    suspend fun login(@Body body: Map<String, String>): Response<ApiLoginResponse>

    /**
     * Registration has its own typed response, unlike the OTP and password calls after it, which
     * return untyped maps.
     */
    @POST("api/auth/register")
    suspend fun register(@Body body: Map<String, String>): Response<ApiRegisterResponse>

    @POST("api/auth/verify-signup-otp")
    suspend fun verifySignupOtp(@Body body: Map<String, String>): Response<Map<String, Any>>

    @POST("api/auth/resend-signup-otp")
    suspend fun resendSignupOtp(@Body body: Map<String, String>): Response<Map<String, Any>>

    @POST("api/auth/forgot-password")
    suspend fun forgotPassword(@Body body: Map<String, String>): Response<Map<String, Any>>

    @POST("api/auth/reset-password")
    suspend fun resetPassword(@Body body: Map<String, String>): Response<Map<String, Any>>

    /**
     * Reuses ApiLoginResponse, so Google sign-in yields the same result shape as password login.
     */
    @POST("api/auth/google")
    suspend fun googleSignIn(@Body body: Map<String, String>): Response<ApiLoginResponse>

    // ── Upload ────────────────────────────────────────────────────────────────

    @Multipart
    @POST("api/upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part("username") username: RequestBody,
        @Part("category") category: RequestBody
    ): Response<ApiUploadResponse>

    // ── Profile ───────────────────────────────────────────────────────────────

    @GET("api/profile")
    suspend fun getProfile(): Response<Map<String, Any>>

    @POST("api/profile/onboard")
    suspend fun submitOnboarding(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<Map<String, Any>>

    // ── Children ──────────────────────────────────────────────────────────────

    @PUT("api/profile/children")
    suspend fun updateChildren(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<Map<String, Any>>

    // ── Wallet ────────────────────────────────────────────────────────────────

    @GET("api/wallet")
    suspend fun getWallet(): Response<ApiWalletResponse>

    // ── Listings ──────────────────────────────────────────────────────────────

    @GET("api/listings")
    suspend fun getListings(
        @Query("category") category: String? = null,
        @Query("search") search: String? = null,
        @Query("targetType") targetType: String? = null,
        @Query("sellerId") sellerId: String? = null
    ): Response<ApiListingsResponse>

    /**
     * Unlike the other map bodies, values here may be null.
     */
    @POST("api/listings")
    suspend fun createListing(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, Any>>

    // ── AI ────────────────────────────────────────────────────────────────────

    @POST("api/listings/ai-describe")
    suspend fun aiDescribe(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiAiDescribeResponse>

    // ── Chat ──────────────────────────────────────────────────────────────────

    @GET("api/chat")
    suspend fun getChatRooms(@Query("userId") userId: String? = null): Response<ApiChatRoomsResponse>

    /**
     * Unlike the other list queries, roomId is required and has no null default.
     */
    @GET("api/chat/messages")
    suspend fun getChatMessages(@Query("roomId") roomId: String): Response<ApiChatMessagesResponse>

    /**
     * Shares api/chat/messages with getChatMessages: POST sends a message, GET reads by roomId.
     */
    @POST("api/chat/messages")
    suspend fun sendChatMessage(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiSendMessageResponse>

    /**
     * Same path as getChatRooms, told apart only by method: POST here, GET there.
     */
    @POST("api/chat")
    suspend fun openListingChat(@Body body: Map<String, String>): Response<ApiOpenChatRoomResponse>

    // ── Blog ──────────────────────────────────────────────────────────────────

    @GET("api/blog")
    suspend fun getBlogPosts(): Response<Map<String, Any>>

    // ── Notifications ─────────────────────────────────────────────────────────

    @GET("api/notifications")
    suspend fun getNotifications(@Query("userId") userId: String? = null): Response<Map<String, Any>>

    // ── Checkout ──────────────────────────────────────────────────────────────

    @POST("api/checkout")
    suspend fun checkout(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiCheckoutResponse>

    // ── Orders ────────────────────────────────────────────────────────────────

    @GET("api/orders")
    suspend fun getOrders(
        @Query("buyerId") buyerId: String? = null,
        @Query("sellerId") sellerId: String? = null
    ): Response<Map<String, Any>>

    /**
     * PUT on api/orders with a string-only body, while GET on the same path lists orders filtered
     * by buyer or seller.
     */
    @PUT("api/orders")
    suspend fun updateOrderStatus(@Body body: Map<String, String>): Response<Map<String, Any>>

    // ── Support tickets ───────────────────────────────────────────────────────

    @POST("api/support/tickets")
    suspend fun createSupportTicket(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<Map<String, Any>>

    // ── Disputes ──────────────────────────────────────────────────────────────

    @POST("api/disputes")
    suspend fun createDispute(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<Map<String, Any>>

    // ── Assistant (chatbot) ───────────────────────────────────────────────────

    @GET("api/chatbot")
    suspend fun getAssistantConversations(): Response<ApiAssistantConversationsResponse>

    /**
     * Shares the api/chatbot GET with getAssistantConversations. Only the required conversationId
     * query sets this call apart.
     */
    @GET("api/chatbot")
    suspend fun getAssistantMessages(
        @Query("conversationId") conversationId: String
    ): Response<ApiAssistantMessagesResponse>

    /**
     * POSTs to the same api/chatbot path as the two reads. Body values may be null.
     */
    @POST("api/chatbot")
    suspend fun sendAssistantMessage(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiAssistantReplyResponse>
}
