package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits [Boolean] true while the active operation set equals the publish key.
 */
internal class PublishingListingMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Set<*>> {
    override suspend fun emit(value: Set<*>) {
        // Whole-set equality, not membership, so any other operation running alongside yields
        // false.
        val isPublishing = value == OperationGuard.OperationKey.PUBLISH
        collector.emit(isPublishing)
    }
}
