/*
 * Keeps the smart assistant's chat state in shared state flows (messages, past conversations,
 * active conversation id, waiting flag) and changes it through network calls made via ApiClient on
 * the IO dispatcher. startNewConversation puts a greeting in place and clears the active id.
 * openConversation replaces the messages with a server history. send appends the user's text as a
 * pending message, then either confirms it and appends the reply or removes it on failure. Each
 * flow value is replaced as a whole list, never mutated in place. Top-level helpers pull markdown
 * links out of text and strip markdown for plain display.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiAssistantMessageDto
import com.brabevio.ykbarvip.data.api.ApiClient
import com.brabevio.ykbarvip.domain.model.AssistantConversation
import com.brabevio.ykbarvip.domain.model.AssistantMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * مستودع المساعدة الذكية.
 * يدعم قائمة محادثات، فتح محادثة، وإرسال رسالة في محادثة (جديدة أو قائمة).
 */
object AssistantRepository {

    /**
     * Every update assigns a new list, so collectors see each change as a fresh value.
     */
    private val _messages = MutableStateFlow<List<AssistantMessage>>(emptyList())
    val messages: Flow<List<AssistantMessage>> = _messages.asStateFlow()

    private val _conversations = MutableStateFlow<List<AssistantConversation>>(emptyList())
    val conversations: Flow<List<AssistantConversation>> = _conversations.asStateFlow()

    /**
     * Null means no conversation yet, and send passes it to the server as is. After the first
     * successful reply, the id the server returns is stored, so later sends continue the same
     * conversation.
     */
    private val _activeConversationId = MutableStateFlow<String?>(null)
    val activeConversationId: Flow<String?> = _activeConversationId.asStateFlow()

    /**
     * While true, send refuses with "busy". The finally block in send clears it on every exit path
     * of the request.
     */
    private val _isWaiting = MutableStateFlow(false)
    val isWaiting: Flow<Boolean> = _isWaiting.asStateFlow()

    /** المساعد يحتاج تسجيل الدخول. */
    val isAvailable: Boolean
        get() = !ApiClient.authToken().isNullOrBlank()

    /** يُعيد الشاشة إلى تحية فارغة لمحادثة جديدة. */
    fun startNewConversation() {
        // Clearing the id makes the next send go out with a null conversationId.
        _activeConversationId.value = null
        _messages.value = listOf(
            AssistantMessage(
                id = "greeting",
                isFromUser = false,
                content = "أهلاً بيكي يا حبيبتي 💖 أنا خالة أميرة، مساعدتك الذكية في يكبر VIP. اسأليني عن صحة طفلكِ، التربية الإيجابية، أو أي منتج بتدوري عليه.. وأنا أرشّحلك المنتجات والمقالات المناسبة من المتجر 🌸",
            )
        )
        _isWaiting.value = false
    }

    /** يجلب قائمة المحادثات السابقة. */
    suspend fun fetchConversations(): Result<List<AssistantConversation>> = withContext(Dispatchers.IO) {
        // The short failure messages such as "requires-login" act as codes for callers, not as
        // text shown to the user.
        if (!isAvailable) return@withContext Result.failure(IllegalArgumentException("requires-login"))

        try {
            val response = ApiClient.apiService.getAssistantConversations()
            val body = response.body()
            // This fails on an HTTP error, a missing body, or success=false, and uses the server's
            // error text when there is one.
            if (!response.isSuccessful || body == null || !body.success) {
                return@withContext Result.failure(
                    Exception(body?.error ?: "تعذّر تحميل المحادثات السابقة")
                )
            }

            // A null list counts as empty. Blank or missing titles fall back to the default title.
            val list = (body.conversations ?: emptyList()).map { item ->
                AssistantConversation(
                    conversationId = item.conversationId,
                    title = item.title?.takeIf { it.isNotBlank() } ?: "محادثة جديدة 💬",
                )
            }
            _conversations.value = list
            Result.success(list)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** يفتح محادثة قديمة ويحمّل رسائلها، مع إبقاء التحية إن لم تكن فيها رسائل. */
    suspend fun openConversation(conversationId: String): Result<List<AssistantMessage>> =
        withContext(Dispatchers.IO) {
            if (!isAvailable) return@withContext Result.failure(IllegalArgumentException("requires-login"))

            try {
                val response = ApiClient.apiService.getAssistantMessages(conversationId)
                val body = response.body()
                if (!response.isSuccessful || body == null || !body.success) {
                    return@withContext Result.failure(
                        Exception(body?.error ?: "تعذّر فتح المحادثة")
                    )
                }

                // The id is set only after a successful load, so a failed open leaves the previous
                // conversation active.
                _activeConversationId.value = conversationId
                // The greeting is taken from whatever is on screen now. After
                // startNewConversation, opening a conversation with no usable messages keeps the
                // greeting. If another conversation was shown before, the result is an empty list.
                val greeting = _messages.value.firstOrNull { it.id == "greeting" }
                val history = (body.messages ?: emptyList())
                    .mapNotNull { it.toAssistantMessage() }
                _messages.value = if (history.isEmpty() && greeting != null) listOf(greeting) else history
                _isWaiting.value = false
                Result.success(_messages.value)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * يُرسل رسالة للمساعد — يستمر في نفس المحادثة المفتوحة إن وُجدت.
     * يُعيد نص رد خالة أميرة بعد إضافته إلى قائمة الرسائل.
     */
    suspend fun send(text: String): Result<String> = withContext(Dispatchers.IO) {
        if (!isAvailable) {
            return@withContext Result.failure(IllegalArgumentException("requires-login"))
        }

        val trimmed = text.trim()
        if (trimmed.isEmpty()) {
            return@withContext Result.failure(IllegalArgumentException("empty"))
        }
        if (_isWaiting.value) {
            return@withContext Result.failure(IllegalArgumentException("busy"))
        }

        // The flag is set before the pending message is added, so a second send arriving meanwhile
        // is rejected.
        _isWaiting.value = true
        // The time-based id lets the failure paths remove exactly this message.
        val pendingId = "pending-${System.currentTimeMillis()}"
        // The user's message is shown at once with isPending=true, before the server answers.
        val currentMessages = _messages.value.toMutableList()
        currentMessages.add(
            AssistantMessage(
                id = pendingId,
                isFromUser = true,
                content = trimmed,
                isPending = true,
            )
        )
        _messages.value = currentMessages

        try {
            val response = ApiClient.apiService.sendAssistantMessage(
                mapOf(
                    "message" to trimmed,
                    "conversationId" to _activeConversationId.value,
                )
            )
            val body = response.body()
            // The error body is read only for non-2xx responses, where body() gives no parsed
            // payload.
            val errBody = if (!response.isSuccessful) response.errorBody()?.string() else null

            // An empty or blank bot reply is also treated as failure. The pending user message is
            // removed, so the list is back to what it was before the send.
            if (!response.isSuccessful || body == null || !body.success || body.botResponse.isNullOrBlank()) {
                // إزالة رسالة المستخدم المعلّقة عند الفشل
                val filtered = _messages.value.filterNot { it.id == pendingId }
                _messages.value = filtered

                val errorMessage = parseAssistantError(body?.error, errBody)
                return@withContext Result.failure(Exception(errorMessage))
            }

            val botText = body.botResponse?.trim().orEmpty()
            
            // تحديث الرسالة لتصبح غير معلّقة وإضافة الرد
            _messages.value = _messages.value.map { msg ->
                if (msg.id == pendingId) msg.copy(isPending = false) else msg
            } + AssistantMessage(
                id = "reply-${System.currentTimeMillis()}",
                isFromUser = false,
                content = botText,
            )
            
            // The active id changes only when the server returns one, otherwise the current id
            // stays.
            body.conversationId?.let { _activeConversationId.value = it }

            Result.success(botText)
        } catch (e: Exception) {
            // Network or parsing exceptions also remove the pending message.
            _messages.value = _messages.value.filterNot { it.id == pendingId }
            Result.failure(e)
        } finally {
            _isWaiting.value = false
        }
    }

    /**
     * Order of precedence is the API error field, then the "error" key of a JSON error body, then
     * the default message. For example, apiError=null and errBody={"error":"x"} give "x".
     * Malformed JSON is swallowed and falls through to the default.
     */
    fun parseAssistantError(apiError: String?, errBody: String?): String {
        if (!apiError.isNullOrBlank()) return apiError
        if (!errBody.isNullOrBlank()) {
            try {
                val json = ApiClient.gson.fromJson(errBody, Map::class.java)
                val err = json["error"] as? String
                if (!err.isNullOrBlank()) return err
            } catch (_: Throwable) {}
        }
        return "تعذّر الاتصال بالمساعدة الذكية، حاولي مرة أخرى"
    }

    fun ApiAssistantMessageDto.toAssistantMessage(): AssistantMessage? {
        // The sender check ignores case, so "user" and "Bot" are accepted. Any other role gives
        // null.
        val role = sender?.uppercase()
        val isUser = role == "USER"
        val isBot = role == "BOT"
        if (!isUser && !isBot) return null
        val text = content?.takeIf { it.isNotBlank() } ?: return null
        // A missing messageId is replaced by a nanoTime-based id, so entries without an id stay
        // distinct.
        return AssistantMessage(
            id = messageId ?: "msg-${System.nanoTime()}",
            isFromUser = isUser,
            content = text,
            createdAt = createdAt,
        )
    }
}

/**
 * Group 1 is the label (no ']') and group 2 is the URL (no ')'). A URL that itself contains ')' is
 * cut at its first ')'.
 */
private val LINK_REGEX = Regex("\\[([^\\]]+)\\]\\(([^)]+)\\)")

/**
 * Example: for "see ![a](x) and [b](y)", the image match is preceded by '!' and skipped, which
 * leaves one link, label "b" with URL "y". Labels and URLs are trimmed, and pairs with a blank
 * label or URL are dropped.
 */
fun extractLinks(text: String): List<MarkdownLink> {
    return LINK_REGEX.findAll(text)
        .filter { match ->
            // `(![alt](url))` — image matches the regex too. Skip it.
            match.range.first == 0 || text.getOrNull(match.range.first - 1) != '!'
        }
        .map { match ->
            MarkdownLink(
                label = match.groupValues[1].trim(),
                url = match.groupValues[2].trim(),
            )
        }
        .filter { it.label.isNotBlank() && it.url.isNotBlank() }
        .toList()
}

// Strip markdown: links `[label](url)` → label, images `![alt](url)` → "".
private val IMAGE_REGEX = Regex("!\\[[^\\]]*\\]\\([^)]+\\)")

/**
 * Images must go first. Otherwise LINK_REGEX would turn "![alt](url)" into "!alt". After that,
 * each link becomes its label, the text is trimmed, and runs of three or more newlines collapse to
 * one blank line.
 */
fun stripMarkdown(text: String): String {
    val noImages = IMAGE_REGEX.replace(text) { "" }
    val noLinks = LINK_REGEX.replace(noImages) { it.groupValues[1] }
    return noLinks.trim().replace(Regex("\\n{3,}"), "\n\n")
}
