/*
 * Exposes a Boolean flow by wrapping each downstream collector. Equal consecutive values are not
 * filtered, so repeated falses still reach collectors.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CompletingOrderFlow(
    private val source: Flow<Set<OperationGuard.OperationKey>>,
    private val orderId: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(CompletingOrderCollector(collector, orderId))
    }
}
