/*
 * Turns a flow of pending operation keys into a Boolean flow by wrapping each collector in
 * SubmittingSupportCollector.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubmittingSupportFlow(
    private val upstream: Flow<Set<OperationGuard.OperationKey>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SubmittingSupportCollector(collector))
    }
}
