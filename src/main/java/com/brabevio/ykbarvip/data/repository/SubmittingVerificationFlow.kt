/*
 * Turns a flow of OperationKey sets into a Boolean flow that is true while VERIFY is present; each
 * collect starts its own collection of the source.
 */
package com.brabevio.ykbarvip.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubmittingVerificationFlow(private val flow: Flow<Set<OperationGuard.OperationKey>>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(SubmittingVerificationCollector(collector))
    }
}
