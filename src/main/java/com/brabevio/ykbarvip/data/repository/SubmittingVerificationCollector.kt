/*
 * For each OperationKey set, forwards whether it holds VERIFY; repeated equal results are emitted
 * again, not dropped.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class SubmittingVerificationCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Set<OperationGuard.OperationKey>> {
    override suspend fun emit(value: Set<OperationGuard.OperationKey>) {
        collector.emit(value.contains(OperationGuard.OperationKey.VERIFY))
    }
}
