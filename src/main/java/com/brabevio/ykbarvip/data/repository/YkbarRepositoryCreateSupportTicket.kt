package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs CreateSupportTicketBlock on the IO dispatcher, whatever thread the caller is on.
 */
suspend fun YkbarRepository.createSupportTicket(userId: String, reason: String): Result<Unit> =
    withContext(Dispatchers.IO) { CreateSupportTicketBlock(userId, reason).invoke() }
