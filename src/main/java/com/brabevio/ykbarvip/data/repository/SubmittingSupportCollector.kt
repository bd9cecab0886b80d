package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.FlowCollector

/** Emits whether any pending operation is a support or dispute submission. */
internal class SubmittingSupportCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Set<OperationGuard.OperationKey>> {
    override suspend fun emit(value: Set<OperationGuard.OperationKey>) {
        // Emits for every upstream set, even when the result repeats the previous one.
        downstream.emit(value.any { it.kind in setOf("support", "dispute") })
    }
}
