/*
 * Maps each active-operation set from the source to whether it holds the publish key.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PublishingListingFlow(
    private val source: Flow<Set<*>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PublishingListingCollector(collector))
    }
}
