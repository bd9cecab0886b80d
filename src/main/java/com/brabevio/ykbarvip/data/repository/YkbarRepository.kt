/*
 * Holds the app's screen state in MutableStateFlows (signed-in user, listings, blog posts, chat
 * rooms and messages, children, notifications, wallet) and exposes each one read-only. Each public
 * action either calls YkbarApiService through ApiClient itself or hands off to a helper call in
 * this package, then writes the outcome into those flows and returns a Result. List fetches share
 * loadList, which moves a LoadState flow from Loading to Content or Error. Actions that change
 * server data run under one OperationGuard, and the *Flow methods turn its runningKeys into
 * per-action Booleans. restoreSession fills currentUser and the auth token from stored prefs, and
 * signOut empties everything tied to the user.
 */
package com.brabevio.ykbarvip.data.repository

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.brabevio.ykbarvip.data.api.ApiChatMessageDto
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.data.api.ApiListingItem
import com.brabevio.ykbarvip.data.api.ApiLoginResponse
import com.brabevio.ykbarvip.data.api.ApiRegisterResponse
import com.brabevio.ykbarvip.data.api.ApiSessionDto
import com.brabevio.ykbarvip.data.local.SessionManager
import com.brabevio.ykbarvip.data.model.HomeSection
import com.brabevio.ykbarvip.data.model.YkbarRegisterRequest
import com.brabevio.ykbarvip.data.repository.OperationGuard.OperationKey
import com.brabevio.ykbarvip.data.repository.forgotPassword as forgotPasswordCall
import com.brabevio.ykbarvip.data.repository.fetchListingById as fetchListingByIdCall
import com.brabevio.ykbarvip.data.repository.generateAiDescription as generateAiDescriptionCall
import com.brabevio.ykbarvip.domain.model.AppNotification
import com.brabevio.ykbarvip.domain.model.BlogPost
import com.brabevio.ykbarvip.domain.model.ChatMessage
import com.brabevio.ykbarvip.domain.model.ChatRoom
import com.brabevio.ykbarvip.domain.model.KidProfile
import com.brabevio.ykbarvip.domain.model.Listing
import com.brabevio.ykbarvip.domain.model.ListingType
import com.brabevio.ykbarvip.domain.model.MainAppSection
import com.brabevio.ykbarvip.domain.model.MomWallet
import com.brabevio.ykbarvip.ui.components.LoadState
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.io.File
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The app's one repository (a process singleton, see [getInstance]): it owns the state the screens
 * collect and one [OperationGuard], and hands each action on to the helper file that does the work.
 */
class YkbarRepository private constructor(internal val context: Context) {

    companion object {
        /** Listing statuses that count as on sale. */
        val LIVE_STATUSES: Set<String> = setOf("ACTIVE")

        /** Server client id asked for in the Google ID token; one setting, read once. */
        private val GOOGLE_SERVER_CLIENT_ID: String =
            System.getProperty("ykbar.googleClientId") ?: "ykbar-server-client-id"

        /**
         * Volatile, so a thread reading outside the lock sees a fully built repository once
         * another thread has assigned it.
         */
        @Volatile
        private var instance: YkbarRepository? = null

        /**
         * Only the application context is kept, so the singleton holds no Activity; contexts
         * passed in later calls are ignored once the instance exists.
         */
        fun getInstance(context: Context): YkbarRepository =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two repositories.
                instance ?: YkbarRepository(context.applicationContext).also { instance = it }
            }

        /** Puts the stored session (if any) back into ApiClient and [currentUser]. */
        suspend fun restoreSession(context: Context) {
            // A missing or blank token returns at once, leaving currentUser null, which means
            // signed out.
            val token = SessionManager.getTokenBlocking(context)
            if (token.isNullOrBlank()) return
            // The token is set before the user is published, so anything reacting to currentUser
            // already sends the Bearer header.
            ApiClient.setAuthToken(token)
            // ApiSessionDto needs non-null userId and username, so missing stored values become
            // empty strings.
            getInstance(context)._currentUser.value = ApiSessionDto(
                userId = SessionManager.userIdBlocking(context).orEmpty(),
                username = SessionManager.usernameBlocking(context).orEmpty(),
                fullName = SessionManager.fullNameBlocking(context),
                email = SessionManager.emailBlocking(context),
                phoneNumber = SessionManager.phoneBlocking(context),
                role = SessionManager.roleBlocking(context),
                verificationStatus = SessionManager.verificationStatusBlocking(context),
                avatarUrl = SessionManager.avatarUrlBlocking(context),
                sessionToken = token,
            )
        }
    }

    /**
     * One guard for every exclusive action; its runningKeys set is the source of all the *Flow
     * methods below.
     */
    private val guard = OperationGuard()

    // ── State ─────────────────────────────────────────────────────────────────

    internal val _currentUser = MutableStateFlow<ApiSessionDto?>(null)
    /**
     * Written by the login and Google sign-in helpers, by restoreSession and by signOut.
     */
    val currentUser: StateFlow<ApiSessionDto?> = _currentUser.asStateFlow()

    /**
     * Internal, so helper files in this package can write it as well.
     */
    internal val _listings = MutableStateFlow<List<Listing>>(emptyList())
    val listings: StateFlow<List<Listing>> = _listings.asStateFlow()
    /**
     * True only while fetchListings runs; its finally block resets it even when the fetch is
     * cancelled.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    /**
     * Null until the first fetch; after that loadList sets Loading, Content or Error.
     */
    private val _listingsState = MutableStateFlow<LoadState?>(null)
    val listingsState: StateFlow<LoadState?> = _listingsState.asStateFlow()

    private val _blogPosts = MutableStateFlow<List<BlogPost>>(emptyList())
    val blogPosts: StateFlow<List<BlogPost>> = _blogPosts.asStateFlow()
    private val _blogPostsState = MutableStateFlow<LoadState?>(null)
    val blogPostsState: StateFlow<LoadState?> = _blogPostsState.asStateFlow()

    private val _chatRooms = MutableStateFlow<List<ChatRoom>>(emptyList())
    val chatRooms: StateFlow<List<ChatRoom>> = _chatRooms.asStateFlow()
    private val _chatRoomsState = MutableStateFlow<LoadState?>(null)
    val chatRoomsState: StateFlow<LoadState?> = _chatRoomsState.asStateFlow()

    /** The messages of the room last opened ([openRoom]); each room keeps its own list. */
    internal val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()
    /**
     * Per-room snapshots saved by openRoom when the user leaves a room; signOut clears it.
     */
    private val roomMessages = mutableMapOf<String, List<ChatMessage>>()
    /**
     * Null until the first openRoom and after signOut.
     */
    private var openRoomId: String? = null

    internal val _children = MutableStateFlow<List<KidProfile>>(emptyList())
    val children: StateFlow<List<KidProfile>> = _children.asStateFlow()
    private val _childrenState = MutableStateFlow<LoadState?>(null)
    val childrenState: StateFlow<LoadState?> = _childrenState.asStateFlow()

    private val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications.asStateFlow()
    private val _notificationsState = MutableStateFlow<LoadState?>(null)
    val notificationsState: StateFlow<LoadState?> = _notificationsState.asStateFlow()
    /**
     * Recomputed from each new notifications list; it is a plain Flow, not a StateFlow, so it
     * holds no current value of its own.
     */
    val unreadNotificationCount: Flow<Int> = _notifications.map { list -> list.count { !it.isRead } }

    /**
     * A default MomWallet until refreshWallet succeeds; signOut puts this default back.
     */
    private val _wallet = MutableStateFlow(MomWallet())
    val wallet: StateFlow<MomWallet> = _wallet.asStateFlow()

    // ── Running operations ────────────────────────────────────────────────────

    fun publishingListingFlow(): Flow<Boolean> = PublishingListingFlow(guard.runningKeys)

    /**
     * Each call builds a new Flow over guard.runningKeys; collectors get one Boolean per change of
     * the running set.
     */
    fun submittingVerificationFlow(): Flow<Boolean> = SubmittingVerificationFlow(guard.runningKeys)

    fun submittingSupportFlow(): Flow<Boolean> = SubmittingSupportFlow(guard.runningKeys)

    /**
     * placeEscrowOrder runs under OperationKey.checkout(listingId), which this flow is built for.
     */
    fun placingOrderFor(listingId: String): Flow<Boolean> = PlacingOrderForFlow(guard.runningKeys, listingId)

    /**
     * releaseOrderPayment runs under OperationKey.completeOrder(orderId).
     */
    fun completingOrder(orderId: String): Flow<Boolean> = CompletingOrderFlow(guard.runningKeys, orderId)

    fun isSendingMessageFlow(roomId: String): Flow<Boolean> =
        SendingMessageFlow(guard.runningKeys, roomId)

    // ── Auth / session ────────────────────────────────────────────────────────

    fun currentUserSnapshot(): ApiSessionDto? = _currentUser.value

    /** The identifier goes out as the login's phoneNumber value; the server matches phone or email. */
    suspend fun login(phoneOrEmail: String, password: String): Result<ApiLoginResponse> =
        LoginCall(phoneOrEmail, password, this).invoke()
            .map { ApiLoginResponse(success = true, sessionToken = it.sessionToken, session = it) }

    /** No server check exists before registration; the phone was already checked by the form. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun verifyUser(phoneNumber: String): Result<ApiLoginResponse> =
        Result.success(ApiLoginResponse(success = true))

    /**
     * The session RegisterCall returns fills both the user and the token of the reply.
     */
    suspend fun register(request: YkbarRegisterRequest): Result<ApiRegisterResponse> =
        RegisterCall(request.email, request.phoneNumber, request.password, this).invoke()
            .map { ApiRegisterResponse(success = true, user = it, sessionToken = it.sessionToken) }

    /**
     * The signup code is sent to the registered email; when the screen hands in the phone number,
     * the email of the user just registered is used.
     */
    suspend fun verifyOtp(phoneNumber: String, code: String): Result<ApiLoginResponse> {
        val email = phoneNumber.takeIf { '@' in it } ?: _currentUser.value?.email ?: phoneNumber
        // The Boolean from SignupOtpVerification becomes the reply's success flag.
        return SignupOtpVerification(email, code).invoke().map { ApiLoginResponse(success = it) }
    }

    suspend fun resendSignupOtp(email: String): Result<Boolean> = try {
        val response = ApiClient.apiService.resendSignupOtp(mapOf("email" to email.trim().lowercase()))
        // The body is a map, and success must be exactly Boolean true; a missing key or the string
        // "true" counts as failure.
        if (response.isSuccessful && response.body()?.get("success") == true) {
            Result.success(true)
        } else {
            // The server's error value is turned into text with toString; without one a fixed
            // fallback message is used.
            Result.failure(Exception(response.body()?.get("error")?.toString() ?: "حدث خطأ أثناء إرسال الرمز"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Calls the top-level forgotPassword, imported under another name so it does not clash with
     * this member.
     */
    suspend fun forgotPassword(email: String): Result<Boolean> = forgotPasswordCall(email)

    suspend fun resetPassword(email: String, otp: String, newPassword: String): Result<Boolean> = try {
        // The email and otp are trimmed, but the new password is sent exactly as typed.
        val response = ApiClient.apiService.resetPassword(
            mapOf("email" to email.trim().lowercase(), "otp" to otp.trim(), "newPassword" to newPassword)
        )
        if (response.isSuccessful && response.body()?.get("success") == true) {
            Result.success(true)
        } else {
            Result.failure(Exception(response.body()?.get("error")?.toString() ?: "رمز التحقق غير صحيح أو منتهي الصلاحية"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Gets a Google ID token from the Credential Manager, then signs in with it. */
    suspend fun signInWithGoogle(context: Context): Result<ApiLoginResponse> {
        // Any failure while getting the credential, including a cancelled account picker, returns
        // a failure before any server call.
        val idToken = try {
            val option = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(GOOGLE_SERVER_CLIENT_ID)
                .build()
            val response = CredentialManager.create(context)
                .getCredential(context, GetCredentialRequest(listOf(option)))
            // createFrom throws if the credential data is not a Google ID token; the catch above
            // turns that into a failure.
            GoogleIdTokenCredential.createFrom(response.credential.data).idToken
        } catch (e: Exception) {
            return Result.failure(e)
        }
        // GoogleSignInCall stores the session and publishes the user; this method only reshapes
        // its result.
        return GoogleSignInCall(idToken, this).invoke()
            .map { ApiLoginResponse(success = true, sessionToken = it.sessionToken, session = it) }
    }

    /** Forgets the stored session, the token and everything loaded for this user. */
    suspend fun signOut() {
        // The stored session is cleared first, so a later restoreSession cannot bring the user
        // back even if the in-memory reset below is interrupted.
        SessionManager.clearSession(context)
        ApiClient.setAuthToken(null)
        _currentUser.value = null
        _children.value = emptyList()
        _childrenState.value = null
        _messages.value = emptyList()
        // Clearing the cache and openRoomId together means the next openRoom saves nothing and
        // starts with an empty list.
        roomMessages.clear()
        openRoomId = null
        _chatRooms.value = emptyList()
        _chatRoomsState.value = null
        _notifications.value = emptyList()
        _notificationsState.value = null
        _wallet.value = MomWallet()
    }

    // ── Verification ──────────────────────────────────────────────────────────

    suspend fun uploadAndSubmitVerification(
        username: String,
        fullName: String?,
        phoneNumber: String?,
        front: File,
        back: File,
    ): Result<Unit> = guard.runExclusive(OperationKey.VERIFY) {
        // The front image is uploaded first, and a failed upload returns from runExclusive at
        // once, so the back image is not uploaded and nothing is submitted.
        val frontUrl = IdImageUpload(front, username).invoke().getOrElse { return@runExclusive Result.failure(it) }
        val backUrl = IdImageUpload(back, username).invoke().getOrElse { return@runExclusive Result.failure(it) }
        // Null name or phone are sent as empty strings.
        SubmitVerificationBlock(this, username, fullName.orEmpty(), phoneNumber.orEmpty(), frontUrl, backUrl).invoke()
    }

    /** Throws on failure. No request carries the national id number. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun submitIdVerification(nationalIdNumber: String, phoneNumber: String, front: File, back: File) {
        // Needs a signed-in user; otherwise this throws before any upload.
        val user = _currentUser.value ?: throw IllegalStateException("يجب تسجيل الدخول أولاً لتأكيد التوثيق")
        // A blank phone number falls back to the one stored on the user, which may itself be null.
        uploadAndSubmitVerification(
            user.username, user.fullName, phoneNumber.ifBlank { user.phoneNumber }, front, back
        ).getOrThrow()
    }

    // ── Listings ──────────────────────────────────────────────────────────────

    /** [category] is the target type, "CHILD" or "MOTHER"; null fetches all. */
    suspend fun fetchListings(query: String? = null, category: String? = null): Result<List<Listing>> {
        // Set before loadList, so isLoading is true even before the state turns Loading.
        _isLoading.value = true
        return try {
            // A newer search or section cancels this fetch; that is no error to show.
            loadList(_listings, _listingsState, "تعذّر تحميل الإعلانات", rethrowCancellation = true) {
                // Null search or targetType are passed through as null, which fetches without that
                // filter.
                val response = ApiClient.apiService.getListings(search = query, targetType = category)
                val body = response.body()
                if (response.isSuccessful && body != null && body.success) {
                    // A success body with no listings key gives an empty list, which is still
                    // Content.
                    LoadedList(body.listings.orEmpty().map { it.toListing() })
                } else {
                    // A null item list makes loadList report the server's error, or the fallback
                    // when there is none.
                    LoadedList(error = body?.error)
                }
            }
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Blank queries become null, and only two sections set a category, for example KIDS_BABY with
     * "  " calls fetchListings(null, "CHILD") and any other section fetches all listings.
     */
    suspend fun refresh(section: HomeSection, query: String): Result<List<Listing>> =
        fetchListings(
            query = query.ifBlank { null },
            category = when (section) {
                MainAppSection.KIDS_BABY -> "CHILD"
                MainAppSection.WOMEN_ADULTS -> "MOTHER"
                else -> null
            },
        )

    /**
     * Looks only in the listings already loaded; it returns null before the first fetch or for an
     * id the last fetch did not include.
     */
    fun getListingById(id: String): Listing? = _listings.value.firstOrNull { it.id == id }

    /** Live listings only; the blocking call runs on the IO dispatcher. */
    suspend fun fetchListingById(id: String): Result<Listing> =
        withContext(Dispatchers.IO) { fetchListingByIdCall(id, false) }

    /** Reads `{"listing": {ApiListingItem keys}}`; null when there is no listing. */
    fun parseSingleListing(json: Map<String, Any>): Listing? {
        // A missing "listing" key or a value that is not a map gives null.
        val listing = json["listing"] as? Map<*, *> ?: return null
        // The map is turned back into a JSON tree so Gson can bind it to ApiListingItem with the
        // same rules as a network reply.
        return ApiClient.gson.fromJson(ApiClient.gson.toJsonTree(listing), ApiListingItem::class.java).toListing()
    }

    fun addListing(listing: Listing) {
        // The new listing goes first and any listing with the same id is dropped, so [A, B] plus a
        // new B gives [B, A].
        _listings.value = listOf(listing) + _listings.value.filterNot { it.id == listing.id }
    }

    /**
     * The `targetType` a new listing is filed under, from the values Home asks for (CHILD, MOTHER).
     * Neither listing type (one used item, stock in variants) names a mother audience, so both go
     * to CHILD, the feed Home opens on; the form's own target is not sent (see PublishListingCall).
     */
    @Suppress("UNUSED_PARAMETER")
    fun deriveTargetType(type: ListingType): String = "CHILD"

    /**
     * Runs under the PUBLISH key, so publishingListingFlow emits true while this call is running.
     */
    suspend fun publishListing(
        title: String,
        description: String,
        price: Double,
        originalPrice: Double?,
        category: String,
        listingType: ListingType,
        imageUrl: String?,
        condition: String,
        targetGender: String,
        targetAgeMin: Int,
        targetAgeMax: Int,
        size: String,
        totalQuantity: Int,
    ): Result<String> = guard.runExclusive(OperationKey.PUBLISH) {
        // The arguments are positional in PublishListingCall's own order, which differs from this
        // method's parameter order.
        PublishListingCall(
            listingType, title, description, price, category, totalQuantity, this, condition,
            targetGender, targetAgeMin, targetAgeMax, size, originalPrice, imageUrl
        ).invoke()
    }

    /**
     * No guard key is used, so uploads can run side by side and no flow reports them.
     */
    suspend fun uploadListingImage(file: File, username: String): Result<String> =
        ListingImageUpload(file, username).invoke()

    suspend fun generateAiDescription(
        title: String,
        category: String,
        condition: String,
        briefNote: String? = null,
        imageUrl: String? = null,
        onProgress: ((AiScanProgress) -> Unit)? = null,
    ): Result<String> = generateAiDescriptionCall(title, category, condition, briefNote, imageUrl, onProgress)

    /**
     * Missing seller data falls back to a rating of 5.0, verified true and merchant false; a
     * missing quantity counts as a stock of 1.
     */
    private fun ApiListingItem.toListing(): Listing = Listing(
        id = listingId,
        title = title,
        description = description.orEmpty(),
        price = price,
        sellerId = seller?.userId ?: sellerId.orEmpty(),
        sellerName = seller?.fullName.orEmpty(),
        sellerAvatar = seller?.avatarUrl,
        sellerRating = seller?.rating ?: 5.0,
        isSellerVerified = seller?.isVerified ?: true,
        isMerchant = seller?.isMerchant ?: false,
        categoryId = category.orEmpty(),
        categoryName = category.orEmpty(),
        primaryImageUrl = media?.primary.orEmpty(),
        galleryImages = media?.gallery.orEmpty(),
        originalNewPrice = basePrice,
        // A child listing's stage is the stage of its lowest target age (AgeStages ids, the
        // bounds of KidProfile.getStageLabel).
        targetStageId = targetAgeMin?.takeIf { targetType == "CHILD" }?.let { age ->
            when {
                // For example a CHILD listing with targetAgeMin 0.5 is "newborn", 3 is
                // "kindergarten" and 7 is "school"; MOTHER listings and a null targetAgeMin get no
                // stage.
                age <= 0.5 -> "newborn"
                age <= 2.0 -> "first_steps"
                age <= 5.0 -> "kindergarten"
                else -> "school"
            }
        },
        variants = variants.orEmpty(),
        totalStock = quantity ?: 1,
        status = status,
    )

    // ── Blog ──────────────────────────────────────────────────────────────────

    suspend fun fetchBlogPosts(): Result<List<BlogPost>> =
        loadList(_blogPosts, _blogPostsState, "تعذّر تحميل المقالات") {
            // The blog reply is read as a loose map rather than a typed DTO.
            val response = ApiClient.apiService.getBlogPosts()
            val body = response.body()
            if (response.isSuccessful && body?.get("success") == true) {
                // Entries that are not maps are dropped, and a missing posts key gives an empty
                // list.
                LoadedList((body["posts"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { post ->
                    BlogPost(
                        id = post["id"].asText().orEmpty(),
                        title = post["title"].asText().orEmpty(),
                        excerpt = post["excerpt"].asText().orEmpty(),
                        authorName = post["authorName"].asText().orEmpty(),
                        readTimeMinutes = (post["readTimeMinutes"] as? Number)?.toInt() ?: 0,
                        coverImageUrl = post["coverImageUrl"].asText().orEmpty(),
                        categoryName = post["categoryName"].asText().orEmpty(),
                        webUrl = post["webUrl"].asText().orEmpty(),
                    )
                })
            } else {
                // A null error makes loadList use the fallback text.
                LoadedList(error = body?.get("error").asText())
            }
        }

    // ── Wallet ────────────────────────────────────────────────────────────────

    suspend fun refreshWallet(): Result<MomWallet> = try {
        // Does not go through loadList, so there is no load state; on failure the wallet shown
        // stays as it was.
        val response = ApiClient.apiService.getWallet()
        val body = response.body()
        if (response.isSuccessful && body != null && body.success) {
            // The balances are passed by position in the order available, reserved escrow,
            // lifetime savings.
            val wallet = MomWallet(body.availableBalance, body.reservedEscrowBalance, body.totalLifetimeSavings)
            _wallet.value = wallet
            Result.success(wallet)
        } else {
            Result.failure(Exception(body?.error ?: "تعذّر تحميل المحفظة"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    // ── Children ──────────────────────────────────────────────────────────────

    /** Children come with the profile (GET api/profile); the age is counted from the birthdate. */
    suspend fun fetchChildren(): Result<List<KidProfile>> =
        loadList(_children, _childrenState, "تعذّر تحميل بيانات الأطفال") {
            // Children are read from the profile reply, not from an endpoint of their own.
            val response = ApiClient.apiService.getProfile()
            val body = response.body()
            if (response.isSuccessful && body?.get("success") == true) {
                LoadedList((body["children"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { child ->
                    val birthdate = child["birthdate"].asText().orEmpty()
                    // Any gender value other than "male", a missing one included, becomes GIRL.
                    KidProfile(
                        name = child["name"].asText().orEmpty(),
                        ageYears = runCatching {
                            // Whole months divided by 12, for example a birthdate of 2020-01-15
                            // read on 2023-07-20 is 42 months, so 3.5; an empty or unparseable
                            // date gives 0.0.
                            ChronoUnit.MONTHS.between(LocalDate.parse(birthdate), LocalDate.now()) / 12.0
                        }.getOrDefault(0.0),
                        gender = if (child["gender"] == "male") "BOY" else "GIRL",
                        birthdate = birthdate,
                    )
                })
            } else {
                LoadedList(error = body?.get("error").asText())
            }
        }

    /** Adds the child and saves the whole list; on failure the list is put back as it was. */
    suspend fun addChild(name: String, ageYears: Double, gender: String): Boolean {
        val before = _children.value
        // The age is turned back into a birthdate by whole months, for example 2.5 years is 30
        // months before today and 1.04 years rounds to 12 months.
        val birthdate = LocalDate.now().minusMonths(Math.round(ageYears * 12)).toString()
        // The child is added before saving, so the screen shows it at once.
        _children.value = before + KidProfile(name = name, ageYears = ageYears, gender = gender, birthdate = birthdate)
        // A failed Result and a false save both end up as false.
        val saved = guard.runExclusive(OperationKey.SAVE_CHILDREN) { SaveChildrenToServerBlock(this).invoke() }
            .getOrDefault(false)
        // Puts back the list from before the add, which also drops any change made to it while the
        // save was running.
        if (!saved) _children.value = before
        return saved
    }

    // ── Notifications ─────────────────────────────────────────────────────────

    suspend fun fetchNotifications(): Result<List<AppNotification>> =
        loadList(_notifications, _notificationsState, "تعذّر تحميل الإشعارات") {
            // A signed-out user sends a null userId.
            val response = ApiClient.apiService.getNotifications(_currentUser.value?.userId)
            val body = response.body()
            if (response.isSuccessful && body?.get("success") == true) {
                // isRead is true only for a Boolean true, not for a string or a number.
                LoadedList((body["notifications"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { n ->
                    AppNotification(
                        notificationId = n["notificationId"].asText().orEmpty(),
                        type = n["type"].asText().orEmpty(),
                        title = n["title"].asText().orEmpty(),
                        body = n["body"].asText().orEmpty(),
                        referenceId = n["referenceId"].asText(),
                        referenceType = n["referenceType"].asText(),
                        isRead = n["isRead"] == true,
                        createdAt = n["createdAt"].asText().orEmpty(),
                        productTitle = n["productTitle"].asText(),
                        productImage = n["productImage"].asText(),
                    )
                })
            } else {
                LoadedList(error = body?.get("error").asText())
            }
        }

    /** The raw call blocks, so it runs on the IO dispatcher. */
    suspend fun markAllNotificationsRead(): Result<List<AppNotification>> = withContext(Dispatchers.IO) {
        // The fully qualified name calls the top-level function; an unqualified call would resolve
        // to this member and call itself.
        com.brabevio.ykbarvip.data.repository.markAllNotificationsRead(_currentUser.value?.userId.orEmpty(), this@YkbarRepository)
    }

    // ── Chat ──────────────────────────────────────────────────────────────────

    suspend fun fetchChatRooms(): Result<List<ChatRoom>> =
        loadList(_chatRooms, _chatRoomsState, "تعذّر تحميل المحادثات") {
            // A signed-out user sends a null userId.
            val response = ApiClient.apiService.getChatRooms(_currentUser.value?.userId)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                // A null lastMessageTime becomes an empty string, and any other value is its epoch
                // milliseconds as text.
                LoadedList(body.rooms.orEmpty().map { room ->
                    ChatRoom(
                        roomId = room.roomId,
                        displayName = room.displayName.orEmpty(),
                        avatarUrl = room.avatarUrl,
                        isGroup = room.isGroup,
                        isAdminRoom = room.isAdminRoom,
                        lastMessage = room.lastMessage.orEmpty(),
                        lastMessageTime = room.lastMessageTime?.toString().orEmpty(),
                        unreadCount = room.unreadCount,
                        listingTitle = room.listingTitle,
                        listingPrice = room.listingPrice,
                        listingImage = room.listingImage,
                    )
                })
            } else {
                // A null error makes loadList use the fallback text.
                LoadedList(error = body?.error)
            }
        }

    /** Shows [roomId]'s messages as this device last held them; a room not opened before starts empty. */
    fun openRoom(roomId: String) {
        // Saves the room being left before switching, for example going from A to B stores A's
        // messages so that reopening A shows them again; on the first open nothing is saved.
        openRoomId?.let { roomMessages[it] = _messages.value }
        openRoomId = roomId
        _messages.value = roomMessages[roomId].orEmpty()
    }

    /**
     * The loaded list replaces _messages whichever room is open; openRoom files it under
     * openRoomId at the next switch.
     */
    suspend fun loadMessages(roomId: String): Result<Unit> = LoadMessagesCall(roomId, this).invoke()

    /**
     * isFromMe needs a non-null senderId equal to the current user's id; a missing createdAt is
     * stamped with the current time.
     */
    fun toDomainMessage(dto: ApiChatMessageDto): ChatMessage = ChatMessage(
        id = dto.messageId,
        senderId = dto.senderId.orEmpty(),
        senderName = dto.senderName.orEmpty(),
        text = dto.content,
        mediaUrl = dto.mediaUrl,
        isVoiceNote = dto.type == "VOICE",
        timestamp = dto.createdAt ?: System.currentTimeMillis(),
        isFromMe = dto.senderId != null && dto.senderId == _currentUser.value?.userId,
    )

    /** Sends a text message; runs under a "$roomId:..." key so [isSendingMessageFlow] sees it. */
    suspend fun sendMessage(roomId: String, text: String): Result<Unit> =
        guard.runExclusive(OperationKey.sendMessage("$roomId:$text")) {
            // The key holds the text, so two different texts in one room run under separate keys,
            // while resending the same text reuses one key.
            SendChatMessageWrapper(this, roomId, _currentUser.value?.userId.orEmpty(), text).invoke()
        }

    /** Adds a message on this device only (the voice-note button); nothing is sent. */
    fun sendLocalChatMessage(text: String?, isVoice: Boolean, durationSeconds: Int) {
        // The message goes into _messages only; it reaches roomMessages only when openRoom
        // switches away from this room.
        val user = _currentUser.value
        _messages.value = _messages.value + ChatMessage(
            senderId = user?.userId.orEmpty(),
            senderName = user?.fullName.orEmpty(),
            text = text,
            voiceDurationSeconds = if (isVoice) durationSeconds else null,
            isVoiceNote = isVoice,
            isFromMe = true,
        )
    }

    /**
     * Calls the top-level function; a signed-out user passes an empty buyer id.
     */
    suspend fun openListingChatRoom(listingId: String, sellerId: String): Result<String> =
        com.brabevio.ykbarvip.data.repository.openListingChatRoom(_currentUser.value?.userId.orEmpty(), sellerId, listingId)

    // ── Orders / support ──────────────────────────────────────────────────────

    suspend fun placeEscrowOrder(
        listingId: String, quantity: Int, notes: String?,
        variantId: String? = null, deliveryType: String? = null, paymentChannel: String? = null,
    ): Result<String> =
        guard.runExclusive(OperationKey.checkout(listingId)) {
            // Calls the top-level placeEscrowOrder, not this member.
            com.brabevio.ykbarvip.data.repository.placeEscrowOrder(
                listingId, quantity, notes, this, variantId, deliveryType, paymentChannel
            )
        }

    /** The order placed; its id is also the id of its chat room. */
    data class PlacedOrder(val id: String)

    /**
     * The meetup location is sent as the order notes.
     */
    suspend fun placeOrder(
        listingId: String, quantity: Int, meetupLocation: String,
        variantId: String?, deliveryType: String, paymentChannel: String,
    ): Result<PlacedOrder> =
        placeEscrowOrder(listingId, quantity, meetupLocation, variantId, deliveryType, paymentChannel)
            .map { PlacedOrder(it) }

    /**
     * Keyed per order id, so completingOrder(orderId) can report this call.
     */
    suspend fun releaseOrderPayment(orderId: String): Result<Unit> =
        guard.runExclusive(OperationKey.completeOrder(orderId)) { CompleteOrderIo(orderId, this).invoke() }

    /**
     * Keyed per order id, so disputes on different orders do not share a key.
     */
    suspend fun createDispute(orderId: String, reason: String): Result<Unit> =
        guard.runExclusive(OperationKey.dispute(orderId)) { CreateDisputeIo(orderId, reason).invoke() }

    /**
     * The key is built from the reason text, so two tickets with the same reason share one key.
     */
    suspend fun createSupportTicket(reason: String): Result<Unit> =
        guard.runExclusive(OperationKey.support(reason)) {
            CreateSupportTicketIo(_currentUser.value?.userId.orEmpty(), reason).invoke()
        }

    /** What one list fetch gave: the list, or none and the server's error text (if it sent one). */
    private class LoadedList<T>(val items: List<T>? = null, val error: String? = null)

    /**
     * One list fetch: [state] is Loading while [call] runs, then Content with the list (also put in
     * [list]), or Error with the server's text (else the exception's, else [fallback]) and the list
     * held before. A cancelled fetch is an error too, unless [rethrowCancellation].
     */
    private suspend fun <T> loadList(
        list: MutableStateFlow<List<T>>,
        state: MutableStateFlow<LoadState?>,
        fallback: String,
        rethrowCancellation: Boolean = false,
        call: suspend () -> LoadedList<T>,
    ): Result<List<T>> {
        /**
         * The state turns Loading while list keeps its old items, which Error later passes on.
         */
        state.value = LoadState.Loading
        return try {
            val loaded = call()
            val items = loaded.items
            // An empty list counts as Content, not as an error.
            if (items != null) {
                list.value = items
                state.value = LoadState.Content(items)
                Result.success(items)
            } else {
                val message = loaded.error ?: fallback
                // Error carries the list from before, so a screen can keep showing earlier data.
                state.value = LoadState.Error(message, list.value)
                Result.failure(Exception(message))
            }
        } catch (e: Exception) {
            // When rethrown the state stays Loading, as nothing after this line runs; otherwise a
            // cancelled fetch is shown as an error and the caller's coroutine goes on.
            if (e is CancellationException && rethrowCancellation) throw e
            state.value = LoadState.Error(e.message ?: fallback, list.value)
            Result.failure(e)
        }
    }

    /** Numbers from Gson maps arrive as Double; whole ones are written without ".0". */
    private fun Any?.asText(): String? = when (this) {
        // For example 3.0 gives "3", 2.5 gives "2.5", and strings and Booleans use toString.
        null -> null
        is Double -> if (this % 1.0 == 0.0) toLong().toString() else toString()
        else -> toString()
    }
}
