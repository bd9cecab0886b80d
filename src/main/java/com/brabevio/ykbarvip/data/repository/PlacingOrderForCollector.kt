/*
 * Maps each emitted set of in-flight operation keys to whether it contains one listing's checkout
 * key, and forwards that Boolean downstream.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.repository.OperationGuard.OperationKey
import kotlinx.coroutines.flow.FlowCollector

class PlacingOrderForCollector(
    private val collector: FlowCollector<Boolean>,
    private val listingId: String
) : FlowCollector<Set<OperationKey>> {
    override suspend fun emit(value: Set<OperationKey>) {
        collector.emit(value.contains(OperationKey.checkout(listingId)))
    }
}
