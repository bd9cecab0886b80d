/*
 * A stand-in for the app's server, which can't be had. A small in-memory HTTP server on 127.0.0.1
 * (okhttp's MockWebServer with a Dispatcher) for runs (tools/RunApp) and tests. It serves the
 * endpoints the app calls, in the reply shapes the app reads: accounts with passwords, random OTP
 * codes delivered to an outbox (no mail is sent), uploads, profile, wallet, listings, chat, blog,
 * checkout with escrow, support, disputes, the assistant and notifications. The AI description and
 * the assistant's replies are plain text composed from the request: no AI is involved.
 * Nothing here is part of the app; all data lives in memory and is lost when the JVM ends.
 */
package com.brabevio.ykbarvip.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.time.Instant
import java.util.Locale
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * Serves a fake backend from one MockWebServer whose dispatcher passes each request to the
 * synchronized handle, which maps the bearer token to a user and hands off to route. Route matches
 * the joined path: files, blog, auth, listing reads and ai-describe need no sign-in, and every
 * other path answers 401 without a known token. All data sits in this object's maps and lists, and
 * every id comes from one counter that reset does not rewind. start sets baseUrl before it seeds,
 * because seeded image and blog URLs embed it. Checkout moves the total from the buyer's available
 * balance to reserved. Completing the order pays the seller, and cancelling refunds the buyer.
 */
object StandInBackend {
    /** The seeded account that tests and runs can sign in with. */
    const val DEMO_USER_ID = "user_demo"
    const val DEMO_EMAIL = "sara@standin.test"
    const val DEMO_PHONE = "01012345678"
    const val DEMO_PASSWORD = "Sara@2024"
    const val DEMO_TOKEN = "tok_demo"

    private class User(
        val id: String, var username: String, var fullName: String?, var email: String?, var phone: String?,
        var password: String?, var status: String = "UNVERIFIED", var avatarUrl: String? = null,
        val role: String = "USER", val rating: Double = 5.0, val isMerchant: Boolean = false,
        var children: List<Map<String, Any?>> = emptyList(),
        var available: Double = 2000.0, var reserved: Double = 0.0, var savings: Double = 0.0,
    )
    private class Listing(
        val id: String, val title: String, val description: String, val price: Double, val basePrice: Double?,
        val category: String, val targetType: String?, val sellerId: String, var quantity: Int, val image: String?,
        val condition: String = "excellent", val gender: String = "unisex", val ageMin: Double = 0.0,
        val ageMax: Double = 3.0, val size: String = "", var status: String = "ACTIVE",
        val createdAt: Long = System.currentTimeMillis(), var variants: List<Map<String, Any?>> = emptyList(),
    )
    private class Room(
        val id: String, val name: String, val isGroup: Boolean = false, val isAdmin: Boolean = false,
        val members: Set<String>? = null, val listingId: String? = null, val buyerId: String? = null,
        val sellerId: String? = null, val createdAt: Long = System.currentTimeMillis(),
    )
    private class Msg(val id: String, val roomId: String, val senderId: String, val senderName: String,
                      val content: String, val type: String, val mediaUrl: String?, val createdAt: Long)
    private class Order(val id: String, val buyerId: String, val sellerId: String, val listingId: String,
                        val quantity: Int, val total: Double, val notes: String?, var status: String, val createdAt: Long)
    private class Notif(val id: String, val userId: String, val type: String, val title: String, val body: String,
                        val refId: String?, val refType: String?, var isRead: Boolean, val createdAt: Long,
                        val productTitle: String?, val productImage: String?)
    private class Conv(val id: String, val userId: String, val title: String, val createdAt: Long, var updatedAt: Long,
                       val msgs: MutableList<Map<String, Any?>> = mutableListOf())

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private var server: MockWebServer? = null
    private var seq = 0
    private var lastOtp: String? = null

    private val users = linkedMapOf<String, User>()
    private val tokens = mutableMapOf<String, String>()
    private val otps = linkedMapOf<String, String>()
    private val uploads = mutableMapOf<String, ByteArray>()
    private val listings = linkedMapOf<String, Listing>()
    private val rooms = linkedMapOf<String, Room>()
    private val messages = mutableMapOf<String, MutableList<Msg>>()
    private val lastRead = mutableMapOf<String, Long>()
    private val orders = linkedMapOf<String, Order>()
    private val notifications = mutableListOf<Notif>()
    private val convs = linkedMapOf<String, Conv>()
    private val tickets = mutableListOf<Map<String, String>>()
    private val blog = mutableListOf<Map<String, Any?>>()

    /** Base URL with trailing slash, e.g. `http://127.0.0.1:40123/`; set by [start]. */
    @Volatile var baseUrl: String = ""
        private set

    /**
     * Starts the server on 127.0.0.1 (once per class loader; later calls return the same URL), seeds
     * the data, and sets the system property `ykbar.baseUrl` that the app reads its base URL from.
     */
    @Synchronized fun start(): String {
        if (server == null) {
            val s = MockWebServer()
            s.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
            }
            s.start(InetAddress.getByName("127.0.0.1"), 0)
            server = s
            baseUrl = "http://127.0.0.1:${s.port}/"
            reset()
        }
        System.setProperty("ykbar.baseUrl", baseUrl)
        return baseUrl
    }

    @Synchronized fun shutdown() {
        server?.shutdown()
        server = null
    }

    /**
     * While set, every request whose path starts with it (e.g. "api/listings") gets the contract's
     * failure reply `{"success": false, "error": ...}`: a stand-in for a server that fails, so runs
     * and tests can reach the app's error states. [reset] clears it.
     */
    @Volatile var failing: String? = null

    /** OTP codes sent so far: email (lower case) -> the latest code for it. */
    @Synchronized fun outbox(): Map<String, String> = LinkedHashMap(otps)

    /** The code sent last, to any address. */
    @Synchronized fun latestOtp(): String? = lastOtp

    /** A new session token for an existing user (for tests that start signed in). */
    @Synchronized fun signIn(userId: String = DEMO_USER_ID): String =
        newToken(users[userId] ?: error("no user $userId"))

    /** Back to the seeded data (ids handed out earlier are not reused). */
    @Synchronized fun reset() {
        listOf(users, tokens, otps, uploads, listings, rooms, messages, lastRead, orders, convs).forEach { it.clear() }
        notifications.clear(); tickets.clear(); blog.clear(); lastOtp = null; failing = null
        seed()
    }

    // ── seed ────────────────────────────────────────────────────────────────────────────────────

    private fun seed() {
        users[DEMO_USER_ID] = User(DEMO_USER_ID, "sara_ahmed", "سارة أحمد", DEMO_EMAIL, DEMO_PHONE, DEMO_PASSWORD,
            available = 2500.0, reserved = 450.0, savings = 8400.0,
            children = listOf(mapOf("name" to "ليلى", "gender" to "female", "birthdate" to "2023-03-15")))
        tokens[DEMO_TOKEN] = DEMO_USER_ID
        users["user_mona"] = User("user_mona", "mona_k", "منى خالد", "mona@standin.test", "01098765432", "Mona@2024",
            status = "VERIFIED", rating = 4.8)
        users["user_store"] = User("user_store", "babycare_store", "متجر بيبي كير", "store@standin.test", "01155555555",
            "Store@2024", status = "VERIFIED", rating = 4.9, isMerchant = true)
        users["user_admin"] = User("user_admin", "ykbar_support", "دعم يكبر VIP", "support@standin.test", null, null,
            status = "VERIFIED", role = "ADMIN")
        fun l(id: String, title: String, desc: String, price: Double, base: Double, cat: String, target: String,
              seller: String, qty: Int, color: Int, gender: String = "unisex", min: Double = 0.0, max: Double = 3.0,
              size: String = "", condition: String = "excellent") {
            uploads["seed_$id.png"] = png(color)
            listings[id] = Listing(id, title, desc, price, base, cat, target, seller, qty, "${baseUrl}uploads/seed_$id.png",
                condition, gender, min, max, size)
        }
        l("list_1", "عربة أطفال شيكو بحالة ممتازة", "عربة خفيفة تتطوي بإيد واحدة، استعمال خفيف جداً.", 1850.0, 3300.0,
            "عربيات وكراسي", "CHILD", "user_mona", 3, 0xE8A0BF)
        l("list_2", "توكة شعر هاندميد للبنات", "توكة مشغولة يدوياً بألوان هادية، مناسبة للمدرسة والمناسبات.", 85.0, 150.0,
            "إكسسوارات أطفال", "CHILD", "user_store", 10, 0xF6C28B, "female", 3.0, 12.0, condition = "new")
        listings.getValue("list_2").variants = listOf(
            linkedMapOf("id" to "var_pink", "colorName" to "وردي", "colorHex" to "#F9A8D4", "size" to "مقاس واحد",
                "stockQuantity" to 6, "additionalPrice" to 0.0),
            linkedMapOf("id" to "var_gold", "colorName" to "ذهبي سهرة", "colorHex" to "#D4AF37", "size" to "مقاس واحد",
                "stockQuantity" to 4, "additionalPrice" to 15.0))
        l("list_3", "كرسي سيارة أطفال جوي", "كرسي سيارة آمن لحد 4 سنين، كل الأحزمة سليمة.", 1200.0, 2600.0,
            "عربيات وكراسي", "CHILD", "user_mona", 1, 0x9CC5E8, max = 4.0, condition = "good")
        l("list_4", "فستان سواريه بناتي لقطة", "فستان سواريه اتلبس مرة واحدة، حالة كالجديد.", 450.0, 1100.0,
            "هدوم أطفال", "CHILD", "user_mona", 1, 0xD7B4F3, "female", 6.0, 8.0, "8 سنوات")
        l("list_kitchen", "طقم أجهزة ومنظمات مطبخ للأمهات", "طقم منظمات وأجهزة مطبخ جديد بالكرتونة من تاجر معتمد.",
            950.0, 1400.0, "مطبخ ومنزل", "MOTHER", "user_store", 5, 0xA8D5BA, max = 0.0, condition = "new")
        l("list_youth", "طقم شبابي كاجوال قطن 100%", "طقم شبابي لسن 14 سنة، قطن مصري بحالة ممتازة.", 320.0, 600.0,
            "ملابس شباب وبنات", "CHILD", "user_mona", 2, 0x8FB3D9, "male", 13.0, 15.0, "14 سنة")
        l("list_mom", "عباية حمل مريحة", "عباية قطن واسعة مناسبة للحمل والرضاعة.", 380.0, 700.0,
            "ملابس أمهات", "MOTHER", "user_store", 4, 0xC9A7A7, "female", 0.0, 0.0, "L")
        val t0 = System.currentTimeMillis() - 3_600_000
        rooms["room_1"] = Room("room_1", "منى خالد", members = setOf(DEMO_USER_ID, "user_mona"), createdAt = t0)
        rooms["group_moms"] = Room("group_moms", "جروب أمهات يكبر 💕", isGroup = true, createdAt = t0)
        rooms["room_list_1"] = Room("room_list_1", "منى خالد", members = setOf(DEMO_USER_ID, "user_mona"), listingId = "list_1", createdAt = t0)
        rooms["admin_support"] = Room("admin_support", "دعم يكبر VIP", isAdmin = true, createdAt = t0)
        addMsg("room_1", "user_mona", "أهلاً! كرسي العربية لسه متاح لو حابة تشوفيه 😊", t0 + 60_000)
        addMsg("group_moms", "user_mona", "صباح الخير يا بنات 🌸 حد جرّب عربية شيكو الجديدة؟", t0 + 120_000)
        addMsg("group_moms", "user_store", "عندنا خصم على منظمات المطبخ الأسبوع ده 🏠", t0 + 180_000)
        addMsg("room_list_1", "user_mona", "العربية نضيفة جداً وبكل الإكسسوارات.", t0 + 240_000)
        addMsg("admin_support", "user_admin", "أهلاً بيكي في دعم يكبر VIP، إزاي نقدر نساعدك؟", t0 + 300_000)
        fun post(id: String, title: String, excerpt: String, author: String, minutes: Int, cat: String, color: Int) {
            uploads["seed_$id.png"] = png(color)
            blog += linkedMapOf("id" to id, "title" to title, "excerpt" to excerpt, "authorName" to author,
                "readTimeMinutes" to minutes, "coverImageUrl" to "${baseUrl}uploads/seed_$id.png",
                "categoryName" to cat, "webUrl" to "${baseUrl}blog/$id")
        }
        post("blog_1", "نوم الرضيع: إزاي تنظمي مواعيد نوم طفلك", "خطوات بسيطة لروتين نوم هادي من أول شهر.",
            "د. هبة سمير", 5, "صحة الطفل", 0xB5D0E8)
        post("blog_2", "التربية الإيجابية في سن الروضة", "إزاي تتعاملي مع نوبات الغضب من غير عقاب.",
            "أ. ريم عادل", 7, "التربية", 0xF2D1A8)
        post("blog_3", "تشتري مستعمل بأمان؟ دليل الأم الذكية", "إزاي تعايني المنتج وتحمي فلوسك بالضمان.",
            "فريق يكبر", 4, "تسوق ذكي", 0xC8E6C9)
        notify(DEMO_USER_ID, "PAYMENT", "محفظتك جاهزة 💰", "رصيدك المتاح 2500 ج.م، تقدري تشتري بضمان يكبر.", null, null, null)
    }

    // ── dispatch ────────────────────────────────────────────────────────────────────────────────

    private class Req(val method: String, val url: HttpUrl, val path: List<String>, val me: User?, val raw: RecordedRequest) {
        val body: Map<*, *> by lazy {
            runCatching { Gson().fromJson(raw.body.clone().readUtf8(), Map::class.java) }.getOrNull() ?: emptyMap<Any, Any>()
        }
        fun str(key: String): String? = (body[key] as? String)?.trim()
        fun q(key: String): String? = url.queryParameter(key)?.takeIf { it.isNotBlank() }
    }

    @Synchronized private fun handle(raw: RecordedRequest): MockResponse {
        val url = raw.requestUrl ?: return json(400, mapOf("error" to "طلب غير صالح"))
        val me = raw.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()?.let { tokens[it] }?.let { users[it] }
        val r = Req(raw.method ?: "GET", url, url.pathSegments.filter { it.isNotEmpty() }, me, raw)
        return try {
            route(r)
        } catch (e: Exception) {
            json(400, mapOf("success" to false, "error" to "طلب غير صالح"))
        }
    }

    private fun route(r: Req): MockResponse {
        val p = r.path.joinToString("/")
        failing?.let { if (p.startsWith(it)) return fail("الخدمة غير متاحة حالياً، حاولي مرة أخرى") }
        when {
            r.method == "GET" && p.startsWith("uploads/") -> return file(uploads[r.path.last()])
            r.method == "GET" && p.startsWith("assets/") -> return file(png(0xEEEEEE))
            r.method == "GET" && p.startsWith("blog/") -> return blogPage(r.path.last())
            p.startsWith("api/auth/") -> return auth(r, r.path.last())
            p == "api/upload" && r.method == "POST" -> return upload(r)
            p == "api/blog" -> return ok("posts" to blog)
            p == "api/listings" && r.method == "GET" -> return listListings(r)
            p == "api/listings/ai-describe" -> return aiDescribe(r)
            p.startsWith("api/listings/") && r.method == "GET" -> {
                val l = listings[r.path.last()] ?: return json(404, mapOf("success" to false, "error" to "المنتج غير موجود"))
                return ok("listing" to listingJson(l))
            }
        }
        val me = r.me ?: return json(401, mapOf("success" to false, "error" to "سجّلي الدخول الأول"))
        return when ("${r.method} $p") {
            "GET api/profile" -> ok("user" to session(me, null), "children" to me.children)
            "POST api/profile/onboard" -> onboard(r, me)
            "PUT api/profile/children" -> {
                @Suppress("UNCHECKED_CAST")
                me.children = (r.body["children"] as? List<Map<String, Any?>>)
                    ?.map { mapOf("name" to it["name"], "gender" to it["gender"], "birthdate" to it["birthdate"]) }.orEmpty()
                ok()
            }
            "GET api/wallet" -> ok("availableBalance" to me.available, "reservedEscrowBalance" to me.reserved,
                "totalLifetimeSavings" to me.savings, "error" to null)
            "POST api/listings" -> createListing(r, me)
            "GET api/chat" -> ok("rooms" to rooms.values.filter { visible(it, me) }
                .map { roomJson(it, me) }.sortedByDescending { it["lastMessageTime"] as Long }, "error" to null)
            "POST api/chat" -> openRoom(r, me)
            "GET api/chat/messages" -> {
                val room = rooms[r.q("roomId")]?.takeIf { visible(it, me) } ?: return fail("المحادثة غير موجودة")
                lastRead["${room.id}|${me.id}"] = System.currentTimeMillis()
                ok("messages" to messages[room.id].orEmpty().map(::msgJson), "error" to null)
            }
            "POST api/chat/messages" -> {
                val room = rooms[r.str("roomId")]?.takeIf { visible(it, me) } ?: return fail("المحادثة غير موجودة")
                val content = (r.body["content"] as? String).orEmpty()
                if (content.isBlank()) return fail("الرسالة فاضية")
                val m = addMsg(room.id, me.id, content, System.currentTimeMillis(), r.str("type") ?: "TEXT")
                lastRead["${room.id}|${me.id}"] = m.createdAt
                ok("message" to msgJson(m), "error" to null)
            }
            "POST api/checkout" -> checkout(r, me)
            "GET api/orders" -> ok("orders" to orders.values.filter {
                (r.q("buyerId") ?: me.id) == it.buyerId || r.q("sellerId") == it.sellerId
            }.map { mapOf("orderId" to it.id, "totalAmount" to it.total, "status" to it.status,
                "escrowStatus" to escrow(it.status), "createdAt" to iso(it.createdAt)) })
            "PUT api/orders" -> updateOrder(r, me)
            "POST api/support/tickets" -> {
                val reason = r.str("reason")
                if (reason.isNullOrBlank() || r.str("userId").isNullOrBlank()) return json(400, mapOf("error" to "اكتبي سبب التواصل"))
                tickets += mapOf("userId" to me.id, "reason" to reason)
                json(201, mapOf("success" to true, "ticketId" to next("ticket")))
            }
            "POST api/disputes" -> dispute(r, me)
            "GET api/chatbot" -> assistantGet(r, me)
            "POST api/chatbot" -> assistantSend(r, me)
            "GET api/notifications" -> ok("notifications" to notifications.filter { it.userId == me.id }
                .sortedByDescending { it.createdAt }.map(::notifJson))
            "PUT api/notifications" -> { notifications.filter { it.userId == me.id }.forEach { it.isRead = true }; ok() }
            else -> json(404, mapOf("success" to false, "error" to "غير موجود"))
        }
    }

    // ── auth ────────────────────────────────────────────────────────────────────────────────────

    private fun find(identifier: String?): User? {
        val id = identifier?.trim().orEmpty()
        if (id.isEmpty()) return null
        return users.values.firstOrNull { it.phone == id || it.email.equals(id, ignoreCase = true) }
    }

    private fun auth(r: Req, action: String): MockResponse = when (action) {
        "login" -> {
            val u = find(r.str("phoneNumber"))
            if (u == null || u.password == null || u.password != r.body["password"]) loginFail("بيانات الدخول غير صحيحة")
            else loginOk(u)
        }
        "register" -> {
            val email = r.str("email")?.lowercase().orEmpty()
            val phone = r.str("phoneNumber").orEmpty()
            val password = (r.body["password"] as? String).orEmpty()
            when {
                !email.contains('@') || phone.isEmpty() || password.length < 6 ->
                    ok("success" to false, "user" to null, "sessionToken" to null, "error" to "اكملي البيانات صح (كلمة المرور 6 حروف على الأقل)", "message" to null)
                find(email) != null || find(phone) != null ->
                    ok("success" to false, "user" to null, "sessionToken" to null, "error" to "الحساب ده متسجل قبل كده", "message" to null)
                else -> {
                    val u = User(next("user"), makeUsername(email), null, email, phone, password)
                    users[u.id] = u
                    sendOtp(email)
                    notify(u.id, "VERIFICATION", "أهلاً بيكي في يكبر VIP 🌸", "أكدي بريدك بالرمز اللي وصلك.", null, null, null)
                    val token = newToken(u)
                    ok("user" to session(u, token), "sessionToken" to token, "error" to null, "message" to "بعتنالك رمز التحقق على $email")
                }
            }
        }
        "verify-signup-otp" -> {
            val email = find(r.str("email"))?.email
            if (email != null && otps[email] != null && otps[email] == r.str("otp")) { otps.remove(email); ok("error" to null) }
            else fail("رمز التحقق غير صحيح")
        }
        "resend-signup-otp", "forgot-password" -> {
            val email = find(r.str("email"))?.email
            if (email == null) fail("مفيش حساب بالبريد ده") else { sendOtp(email); ok("error" to null) }
        }
        "reset-password" -> {
            val u = find(r.str("email"))
            val email = u?.email
            val newPassword = (r.body["newPassword"] as? String).orEmpty()
            when {
                u == null || email == null || otps[email] == null || otps[email] != r.str("otp") -> fail("رمز التحقق غير صحيح")
                newPassword.length < 6 -> fail("كلمة المرور لازم تكون 6 حروف على الأقل")
                else -> { u.password = newPassword; otps.remove(email); ok("error" to null) }
            }
        }
        "google" -> {
            val claims = StandInGoogleAccount.verifyIdToken(r.str("idToken").orEmpty())
            if (claims == null) loginFail("تعذّر التحقق من حساب جوجل")
            else {
                val email = claims["email"].toString().lowercase()
                val u = find(email) ?: User(next("user"), makeUsername(email), claims["name"]?.toString(), email, null, null)
                    .also { users[it.id] = it }
                loginOk(u)
            }
        }
        else -> json(404, mapOf("success" to false, "error" to "غير موجود"))
    }

    private fun loginOk(u: User): MockResponse {
        val token = newToken(u)
        return ok("message" to "تم تسجيل الدخول", "error" to null, "sessionToken" to token, "session" to session(u, token))
    }

    private fun loginFail(error: String) =
        ok("success" to false, "message" to null, "error" to error, "sessionToken" to null, "session" to null)

    private fun sendOtp(email: String) {
        val code = "%06d".format(Locale.ROOT, random.nextInt(1_000_000))
        otps[email.lowercase()] = code
        lastOtp = code
    }

    private fun makeUsername(email: String): String {
        val base = email.substringBefore('@').lowercase().filter { it in 'a'..'z' || it in '0'..'9' || it == '_' }.take(12)
        return "${base.ifEmpty { "mama" }}_${100 + random.nextInt(900)}"
    }

    private fun newToken(u: User): String {
        val token = "tok_" + UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id
        return token
    }

    private fun session(u: User, token: String?) = linkedMapOf(
        "userId" to u.id, "username" to u.username, "fullName" to u.fullName, "email" to u.email,
        "phoneNumber" to u.phone, "role" to u.role, "verificationStatus" to u.status, "avatarUrl" to u.avatarUrl,
        "sessionToken" to token,
    )

    // ── uploads / profile ───────────────────────────────────────────────────────────────────────

    private fun upload(r: Req): MockResponse {
        val boundary = r.raw.getHeader("Content-Type")?.toMediaType()?.parameter("boundary")
            ?: return ok("success" to false, "url" to null, "error" to "مفيش ملف")
        var bytes: ByteArray? = null
        MultipartReader(r.raw.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (disposition.contains("name=\"file\"")) bytes = part.body.readByteArray() else part.body.readByteArray()
            }
        }
        val data = bytes?.takeIf { it.isNotEmpty() } ?: return ok("success" to false, "url" to null, "error" to "الصورة فاضية")
        val name = "${next("up")}.jpg"
        uploads[name] = data
        return ok("url" to "${baseUrl}uploads/$name", "error" to null)
    }

    private fun onboard(r: Req, me: User): MockResponse {
        val data = r.body["verifiedData"] as? Map<*, *>
        if ((data?.get("idFront") as? String).isNullOrBlank() || (data?.get("idBack") as? String).isNullOrBlank())
            return fail("ارفعي صورتين البطاقة")
        r.str("fullName")?.takeIf { it.isNotEmpty() }?.let { me.fullName = it }
        r.str("phoneNumber")?.takeIf { it.isNotEmpty() }?.let { me.phone = it }
        me.status = "PENDING"
        notify(me.id, "VERIFICATION", "استلمنا بياناتك ✅", "حسابك قيد المراجعة وهيتوثق قريب.", null, null, null)
        return ok("error" to null)
    }

    // ── listings ────────────────────────────────────────────────────────────────────────────────

    private fun listListings(r: Req): MockResponse {
        val search = r.q("search")?.lowercase()
        val seller = r.q("sellerId")
        val found = listings.values.filter { l ->
            (seller != null || l.status == "ACTIVE") &&
                (r.q("category") == null || l.category == r.q("category")) &&
                (r.q("targetType") == null || l.targetType == r.q("targetType")) &&
                (seller == null || l.sellerId == seller) &&
                (search == null || listOf(l.title, l.description, l.category).any { it.lowercase().contains(search) })
        }.sortedByDescending { it.createdAt }
        return ok("listings" to found.map(::listingJson), "error" to null)
    }

    private fun listingJson(l: Listing): Map<String, Any?> {
        val s = users[l.sellerId]
        return linkedMapOf(
            "listingId" to l.id, "title" to l.title, "description" to l.description, "basePrice" to l.basePrice,
            "price" to l.price, "commission" to Math.round(l.price * 5) / 100.0, "status" to l.status,
            "media" to mapOf("primary" to l.image, "gallery" to listOfNotNull(l.image)), "createdAt" to iso(l.createdAt),
            "targetAgeMin" to l.ageMin, "targetAgeMax" to l.ageMax, "gender" to l.gender, "quantity" to l.quantity,
            "size" to l.size, "seller" to s?.let {
                mapOf("userId" to it.id, "fullName" to it.fullName, "avatarUrl" to it.avatarUrl, "rating" to it.rating,
                    "isVerified" to (it.status == "VERIFIED"), "isMerchant" to it.isMerchant)
            },
            "sellerId" to l.sellerId, "category" to l.category, "targetType" to l.targetType,
            "isSwapEligible" to false, "condition" to l.condition, "variants" to l.variants,
        )
    }

    private fun createListing(r: Req, me: User): MockResponse {
        val title = r.str("title").orEmpty()
        val price = (r.body["price"] as? Number)?.toDouble() ?: 0.0
        if (title.isEmpty() || price <= 0.0) return fail("اكتبي اسم المنتج وسعره")
        val media = r.body["media"] as? Map<*, *>
        val l = Listing(next("list"), title, r.str("description").orEmpty(), price,
            (r.body["originalPrice"] as? Number)?.toDouble(), r.str("categoryName").orEmpty(), r.str("targetType"), me.id,
            (r.body["quantity"] as? Number)?.toInt() ?: 1, media?.get("primary") as? String, r.str("condition") ?: "good",
            r.str("gender") ?: "unisex", (r.body["targetAgeMin"] as? Number)?.toDouble() ?: 0.0,
            (r.body["targetAgeMax"] as? Number)?.toDouble() ?: 0.0, r.str("size").orEmpty())
        listings[l.id] = l
        return ok("listing" to mapOf("listing_id" to l.id), "error" to null)
    }

    private fun aiDescribe(r: Req): MockResponse {
        val title = r.str("title").orEmpty()
        if (title.isEmpty()) return ok("success" to false, "description" to null, "error" to "اكتبي اسم المنتج الأول")
        val condition = mapOf("new" to "جديد", "excellent" to "ممتازة جداً", "good" to "جيدة", "acceptable" to "مقبولة")
        val text = buildString {
            append(title)
            r.str("category")?.takeIf { it.isNotEmpty() }?.let { append(" من قسم $it") }
            r.str("condition")?.let { append("، حالته ${condition[it] ?: it}") }
            append(".")
            r.str("briefNote")?.takeIf { it.isNotEmpty() }?.let { append(" $it.") }
            append(" متاح بضمان يكبر: المبلغ بيتحجز لحد ما تستلمي وتعايني المنتج بنفسك.")
        }
        return ok("description" to text, "error" to null)
    }

    // ── chat ────────────────────────────────────────────────────────────────────────────────────

    private fun visible(room: Room, me: User) = room.members == null || me.id in room.members

    private fun addMsg(roomId: String, senderId: String, content: String, at: Long, type: String = "TEXT"): Msg {
        val m = Msg(next("msg"), roomId, senderId, users[senderId]?.fullName ?: users[senderId]?.username ?: "", content, type, null, at)
        messages.getOrPut(roomId) { mutableListOf() } += m
        return m
    }

    private fun msgJson(m: Msg) = linkedMapOf("messageId" to m.id, "roomId" to m.roomId, "senderId" to m.senderId,
        "senderName" to m.senderName, "content" to m.content, "type" to m.type, "mediaUrl" to m.mediaUrl, "createdAt" to m.createdAt)

    private fun roomJson(room: Room, me: User): Map<String, Any?> {
        val msgs = messages[room.id].orEmpty()
        val other = when (me.id) { room.buyerId -> room.sellerId; room.sellerId -> room.buyerId; else -> null }
        val listing = room.listingId?.let { listings[it] }
        val read = lastRead["${room.id}|${me.id}"] ?: 0L
        return linkedMapOf(
            "roomId" to room.id, "displayName" to (other?.let { users[it]?.fullName ?: users[it]?.username } ?: room.name),
            "avatarUrl" to other?.let { users[it]?.avatarUrl }, "isGroup" to room.isGroup, "isAdminRoom" to room.isAdmin,
            "lastMessage" to (msgs.lastOrNull()?.content ?: ""), "lastMessageTime" to (msgs.lastOrNull()?.createdAt ?: room.createdAt),
            "unreadCount" to msgs.count { it.senderId != me.id && it.createdAt > read },
            "listingTitle" to listing?.title, "listingPrice" to listing?.price, "listingImage" to listing?.image,
        )
    }

    private fun openRoom(r: Req, me: User): MockResponse {
        val listing = listings[r.str("listingId")] ?: return ok("success" to false, "roomId" to null, "message" to null, "error" to "المنتج غير موجود")
        val buyer = me.id
        val seller = r.str("sellerId")?.takeIf { users.containsKey(it) } ?: listing.sellerId
        if (buyer == seller) return ok("success" to false, "roomId" to null, "message" to null, "error" to "ده إعلانك")
        val room = rooms.values.firstOrNull { it.listingId == listing.id && it.buyerId == buyer && it.sellerId == seller && !it.id.startsWith("order_") }
            ?: Room(next("chat"), listing.title, members = setOf(buyer, seller), listingId = listing.id, buyerId = buyer, sellerId = seller)
                .also { rooms[it.id] = it }
        return ok("roomId" to room.id, "message" to null, "error" to null)
    }

    // ── orders ──────────────────────────────────────────────────────────────────────────────────

    private fun checkout(r: Req, me: User): MockResponse {
        fun no(error: String) = ok("success" to false, "orderId" to null, "error" to error, "message" to null)
        val item = (r.body["items"] as? List<*>)?.firstOrNull() as? Map<*, *> ?: return no("السلة فاضية")
        val listing = listings[item["listingId"] as? String]?.takeIf { it.status == "ACTIVE" } ?: return no("المنتج مش متاح")
        val qty = (item["quantity"] as? Number)?.toInt() ?: 1
        val seller = users[listing.sellerId] ?: return no("البائع غير موجود")
        val variant = listing.variants.firstOrNull { it["id"] == item["variantId"] }
        val total = (listing.price + ((variant?.get("additionalPrice") as? Number)?.toDouble() ?: 0.0)) * qty
        when {
            listing.sellerId == me.id -> return no("مينفعش تشتري إعلانك")
            qty < 1 || qty > listing.quantity -> return no("الكمية المطلوبة مش متاحة")
            me.available < total -> return no("رصيدك المتاح مش كفاية")
        }
        me.available -= total
        me.reserved += total
        listing.basePrice?.let { if (it > listing.price) me.savings += (it - listing.price) * qty }
        listing.quantity -= qty
        if (listing.quantity == 0) listing.status = "SOLD"
        val now = System.currentTimeMillis()
        val order = Order(next("order"), me.id, seller.id, listing.id, qty, total, r.str("notes"), "PENDING", now)
        orders[order.id] = order
        rooms[order.id] = Room(order.id, listing.title, members = setOf(me.id, seller.id), listingId = listing.id,
            buyerId = me.id, sellerId = seller.id, createdAt = now)
        addMsg(order.id, seller.id, "تم إنشاء الطلب ✅ المبلغ ${total.toInt()} ج.م محجوز بضمان يكبر لحد ما تستلمي.", now)
        notify(me.id, "ESCROW", "تم حجز المبلغ بأمان 🛡️", "طلبك ${listing.title} بقيمة ${total.toInt()} ج.م في الضمان.",
            order.id, "ORDER", listing)
        notify(seller.id, "ORDER", "طلب جديد 🛍️", "في طلب جديد على ${listing.title}.", order.id, "ORDER", listing)
        return ok("orderId" to order.id, "error" to null, "message" to "تم حجز المبلغ بضمان يكبر")
    }

    private fun escrow(status: String) = when (status) {
        "COMPLETED" -> "RELEASED"; "CANCELLED" -> "REFUNDED"; "DISPUTED" -> "DISPUTED"; else -> "HELD"
    }

    private fun updateOrder(r: Req, me: User): MockResponse {
        val order = orders[r.str("orderId")]?.takeIf { me.id == it.buyerId || me.id == it.sellerId } ?: return fail("الطلب غير موجود")
        val buyer = users.getValue(order.buyerId)
        val seller = users.getValue(order.sellerId)
        val listing = listings[order.listingId]
        if (order.status == "COMPLETED" || order.status == "CANCELLED") return fail("الطلب منتهي بالفعل")
        when (r.str("newStatus")) {
            "COMPLETED" -> {
                if (me.id != order.buyerId) return fail("المشترية بس هي اللي تأكد الاستلام")
                buyer.reserved -= order.total
                seller.available += order.total
                order.status = "COMPLETED"
                notify(seller.id, "PAYMENT", "تم تحويل المبلغ 💰", "اتحول ${order.total.toInt()} ج.م لمحفظتك.", order.id, "ORDER", listing)
                notify(buyer.id, "ESCROW", "تم تأكيد الاستلام ✅", "شكراً! اتحرر المبلغ للبائعة.", order.id, "ORDER", listing)
            }
            "CANCELLED" -> {
                buyer.reserved -= order.total
                buyer.available += order.total
                order.status = "CANCELLED"
                notify(buyer.id, "PAYMENT", "تم إلغاء الطلب", "رجعنا ${order.total.toInt()} ج.م لرصيدك المتاح.", order.id, "ORDER", listing)
            }
            "CONFIRMED", "SHIPPED", "DELIVERED" -> order.status = r.str("newStatus")!!
            else -> return fail("حالة غير معروفة")
        }
        return ok("error" to null)
    }

    private fun dispute(r: Req, me: User): MockResponse {
        val orderId = r.str("orderId")
        val reason = r.str("reason")
        if (orderId.isNullOrBlank() || reason.isNullOrBlank()) return json(400, mapOf("error" to "اكتبي رقم الطلب والسبب"))
        val order = orders[orderId]?.takeIf { me.id == it.buyerId || me.id == it.sellerId }
            ?: return json(404, mapOf("error" to "الطلب غير موجود"))
        order.status = "DISPUTED"
        notify(me.id, "DISPUTE", "استلمنا الشكوى", "فريق يكبر هيراجع الطلب ويتواصل معاكي.", order.id, "DISPUTE", listings[order.listingId])
        return json(201, mapOf("success" to true, "disputeId" to next("dispute")))
    }

    // ── assistant ───────────────────────────────────────────────────────────────────────────────

    private fun assistantGet(r: Req, me: User): MockResponse {
        val id = r.q("conversationId")
            ?: return ok("conversations" to convs.values.filter { it.userId == me.id }.sortedByDescending { it.updatedAt }
                .map { mapOf("conversationId" to it.id, "title" to it.title, "createdAt" to iso(it.createdAt), "updatedAt" to iso(it.updatedAt)) },
                "error" to null)
        val conv = convs[id]?.takeIf { it.userId == me.id } ?: return ok("success" to false, "messages" to null, "error" to "المحادثة غير موجودة")
        return ok("messages" to conv.msgs, "error" to null)
    }

    private fun assistantSend(r: Req, me: User): MockResponse {
        val text = r.str("message").orEmpty()
        if (text.isEmpty()) return json(400, mapOf("success" to false, "error" to "اكتبي سؤالك الأول"))
        val now = System.currentTimeMillis()
        val conv = convs[r.str("conversationId")]?.takeIf { it.userId == me.id }
            ?: Conv(next("conv"), me.id, text.take(40), now, now).also { convs[it.id] = it }
        val reply = assistantReply(text)
        conv.msgs += mapOf("messageId" to next("amsg"), "sender" to "USER", "content" to text, "createdAt" to iso(now))
        conv.msgs += mapOf("messageId" to next("amsg"), "sender" to "BOT", "content" to reply, "createdAt" to iso(now))
        conv.updatedAt = now
        return ok("botResponse" to reply, "conversationId" to conv.id, "error" to null)
    }

    /** A plain composed reply: echoes the question and lists listings and posts sharing its words. */
    private fun assistantReply(text: String): String {
        val words = text.split(Regex("[\\s،؟?.!]+")).filter { it.length >= 3 }
        val hits = listings.values.filter { l -> l.status == "ACTIVE" && words.any { l.title.contains(it) || l.category.contains(it) } }.take(3)
        val posts = blog.filter { p -> words.any { p["title"].toString().contains(it) } }.take(2)
        return buildString {
            append("أهلاً يا حبيبتي 🌸 سؤالك عن «${text.take(60)}» وصلني.")
            if (hits.isNotEmpty()) {
                append("\n\nمن المتجر ممكن يناسبك:")
                hits.forEach { append("\n• ${it.title} — ${it.price.toInt()} ج.م") }
            }
            if (posts.isNotEmpty()) {
                append("\n\nوممكن تقري:")
                posts.forEach { append("\n• [${it["title"]}](${it["webUrl"]})") }
            }
            if (hits.isEmpty() && posts.isEmpty()) append("\n\nاحكيلي أكتر عن سن طفلك واحتياجك، وأنا أرشّحلك من المتجر والمقالات.")
        }
    }

    // ── notifications / helpers ─────────────────────────────────────────────────────────────────

    private fun notify(userId: String, type: String, title: String, body: String, refId: String?, refType: String?, listing: Listing?) {
        notifications += Notif(next("notif"), userId, type, title, body, refId, refType, false, System.currentTimeMillis(),
            listing?.title, listing?.image)
    }

    private fun notifJson(n: Notif) = linkedMapOf("notificationId" to n.id, "type" to n.type, "title" to n.title,
        "body" to n.body, "referenceId" to n.refId, "referenceType" to n.refType, "isRead" to n.isRead,
        "createdAt" to iso(n.createdAt), "productTitle" to n.productTitle, "productImage" to n.productImage)

    private fun blogPage(id: String): MockResponse {
        val post = blog.firstOrNull { it["id"] == id } ?: return json(404, mapOf("error" to "غير موجود"))
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html dir=\"rtl\"><body><h1>${post["title"]}</h1><p>${post["excerpt"]}</p></body></html>")
    }

    private fun file(bytes: ByteArray?): MockResponse {
        bytes ?: return json(404, mapOf("error" to "غير موجود"))
        val isPng = bytes.size > 4 && bytes[1] == 'P'.code.toByte() && bytes[2] == 'N'.code.toByte()
        return MockResponse().setHeader("Content-Type", if (isPng) "image/png" else "image/jpeg").setBody(Buffer().write(bytes))
    }

    private fun next(prefix: String) = "${prefix}_${++seq}"
    private fun iso(ms: Long) = Instant.ofEpochMilli(ms).toString()
    private fun fail(error: String) = ok("success" to false, "error" to error)
    private fun ok(vararg pairs: Pair<String, Any?>) = json(200, linkedMapOf<String, Any?>("success" to true).apply { putAll(pairs) })
    private fun json(code: Int, body: Map<String, Any?>) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    /** A small PNG (soft diagonal gradient of one colour) for seeded pictures. */
    private fun png(rgb: Int, size: Int = 96): ByteArray {
        val raw = ByteArrayOutputStream()
        for (y in 0 until size) {
            raw.write(0)
            for (x in 0 until size) {
                val f = 0.85 + 0.15 * (x + y) / (2.0 * size)
                for (shift in intArrayOf(16, 8, 0)) raw.write(minOf(255, ((rgb shr shift and 0xFF) * f).toInt()))
            }
        }
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        fun chunk(type: String, data: ByteArray) {
            val td = type.toByteArray() + data
            d.writeInt(data.size); d.write(td); d.writeInt(CRC32().apply { update(td) }.value.toInt())
        }
        d.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", ByteArrayOutputStream().also { b -> DeflaterOutputStream(b).use { it.write(raw.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
