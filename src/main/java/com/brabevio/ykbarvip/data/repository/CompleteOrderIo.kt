/*
 * Runs the order-completion call on the IO dispatcher, so a main-thread caller can await its
 * Result without blocking.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CompleteOrderIo(
    private val orderId: String,
    private val repository: YkbarRepository,
) {
    suspend operator fun invoke(): Result<Unit> = withContext(Dispatchers.IO) {
        CompleteOrderBlock(orderId, repository).invoke()
    }
}
