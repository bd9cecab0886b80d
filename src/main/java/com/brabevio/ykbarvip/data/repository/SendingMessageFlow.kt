/*
 * Wraps an upstream flow of operation keys as a per-room Boolean flow. Each collect starts one
 * upstream collection through SendingMessageCollector.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SendingMessageFlow(
    private val flow: Flow<Set<OperationGuard.OperationKey>>,
    private val roomId: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(SendingMessageCollector(collector, roomId))
    }
}
