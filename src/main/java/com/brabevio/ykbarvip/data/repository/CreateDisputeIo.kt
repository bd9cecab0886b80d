/*
 * Moves the dispute request onto the IO dispatcher and passes on CreateDisputeBlock's Result
 * unchanged.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CreateDisputeIo(
    private val orderId: String,
    private val reason: String,
) {
    suspend operator fun invoke(): Result<Unit> = withContext(Dispatchers.IO) {
        CreateDisputeBlock(orderId, reason).invoke()
    }
}
