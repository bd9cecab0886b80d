/*
 * Turns each emitted set of active operation keys into a Boolean: whether it holds this order's
 * completeOrder key.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class CompletingOrderCollector(
    private val collector: FlowCollector<Boolean>,
    private val orderId: String,
) : FlowCollector<Set<OperationGuard.OperationKey>> {
    override suspend fun emit(value: Set<OperationGuard.OperationKey>) {
        collector.emit(value.contains(OperationGuard.OperationKey.completeOrder(orderId)))
    }
}
