package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits [Boolean] true while the active operation set contains the publish key.
 */
internal class PublishingListingCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Set<*>> {
    override suspend fun emit(value: Set<*>) {
        val isPublishing = value.contains(OperationGuard.OperationKey.PUBLISH)
        collector.emit(isPublishing)
    }
}
