/*
 * Turns each set of in-flight operation keys into whether this room has a message send pending.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class SendingMessageCollector(
    private val collector: FlowCollector<Boolean>,
    private val roomId: String,
) :
    FlowCollector<Set<OperationGuard.OperationKey>> {
    override suspend fun emit(value: Set<OperationGuard.OperationKey>) {
        // Matching on the "roomId:" prefix keeps room "1" from matching id "12:x".
        val isSending = value.any { it.kind == "send_message" && it.id.startsWith("$roomId:") }
        collector.emit(isSending)
    }
}
