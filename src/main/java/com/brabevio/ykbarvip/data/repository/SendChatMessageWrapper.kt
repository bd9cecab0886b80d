/*
 * Runs SendChatMessageBlock on the IO dispatcher so the network call stays off the caller's
 * thread; its Result passes through unchanged.
 */
package com.brabevio.ykbarvip.data.repository

import kotlin.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendChatMessageWrapper(
    private val repository: YkbarRepository,
    private val roomId: String,
    private val senderId: String,
    private val text: String
) {
    suspend operator fun invoke(): Result<Unit> = withContext(Dispatchers.IO) {
        SendChatMessageBlock(repository, roomId, senderId, text).invoke()
    }
}
