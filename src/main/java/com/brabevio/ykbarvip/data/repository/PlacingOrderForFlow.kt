/*
 * A Boolean flow that is true while the upstream key set holds this listing's checkout key; each
 * collect subscribes upstream through the mapping collector.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.repository.OperationGuard.OperationKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlacingOrderForFlow(
    private val upstream: Flow<Set<OperationKey>>,
    private val listingId: String
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PlacingOrderForCollector(collector, listingId))
    }
}
