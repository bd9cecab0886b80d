/*
 * Checks OperationGuard.runExclusive. While a block for a key is running, a second call with the
 * same key does not run its own block; it gets the first call's result or failure. runningKeys
 * lists the key only while the run lasts. UNDISPATCHED makes each async run at once up to its
 * first suspension, so the first block is already parked on gate when the next line runs.
 * Completing gate lets it finish.
 */
package com.brabevio.ykbarvip.data

import com.brabevio.ykbarvip.data.repository.OperationGuard
import com.brabevio.ykbarvip.data.repository.OperationGuard.OperationKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class OperationGuardTest {
    private val key = OperationKey.checkout("list_1")

    @Test
    fun oneRunPerKeyAndTheWaiterGetsTheSameResult() = runBlocking {
        val guard = OperationGuard()
        val gate = CompletableDeferred<Unit>()
        var runs = 0
        val first = async(start = UNDISPATCHED) { guard.runExclusive(key) { runs++; gate.await(); Result.success("order_1") } }
        // The key is registered while the first block is suspended on gate.
        assertEquals(setOf(key), guard.runningKeys.value)
        val waiter = async(start = UNDISPATCHED) { guard.runExclusive(key) { runs++; Result.success("order_2") } }
        gate.complete(Unit)
        assertEquals("order_1", first.await().getOrThrow())
        assertEquals("order_1", waiter.await().getOrThrow())
        // The waiter's block never ran, so order_2 was never produced.
        assertEquals(1, runs)
        assertEquals(emptySet<OperationKey>(), guard.runningKeys.value)
        // nothing is cached once the run ended
        assertEquals("order_3", guard.runExclusive(key) { runs++; Result.success("order_3") }.getOrThrow())
        assertEquals(2, runs)
    }

    @Test
    fun failureIsThrownToTheRunnerAndReachesTheWaiterAsResultFailure() = runBlocking {
        val guard = OperationGuard()
        val gate = CompletableDeferred<Unit>()
        val boom = IllegalStateException("انقطع الاتصال")
        val first = async(start = UNDISPATCHED) {
            // runCatching is needed because the runner gets the exception thrown, while the waiter
            // receives it as Result.failure. Both must carry the same instance.
            runCatching { guard.runExclusive<String>(key) { gate.await(); throw boom } }
        }
        val waiter = async(start = UNDISPATCHED) { guard.runExclusive(key) { Result.success("order_2") } }
        gate.complete(Unit)
        assertSame(boom, first.await().exceptionOrNull())
        assertSame(boom, waiter.await().exceptionOrNull())
        assertEquals(emptySet<OperationKey>(), guard.runningKeys.value)
    }

    @Test
    fun anotherKeyRunsWhileACheckoutIsInFlight() = runBlocking {
        val guard = OperationGuard()
        val gate = CompletableDeferred<Unit>()
        val checkout = async(start = UNDISPATCHED) { guard.runExclusive(key) { gate.await(); Result.success("order_1") } }
        // The 2 s timeout fails the test if a different key were made to wait behind the checkout.
        val sent = withTimeout(2_000) { guard.runExclusive(OperationKey.sendMessage("room_1")) { Result.success("sent") } }
        assertEquals("sent", sent.getOrThrow())
        gate.complete(Unit)
        assertEquals("order_1", checkout.await().getOrThrow())
    }
}
