package com.brabevio.ykbarvip.data.repository

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Single-flight guard for mutating actions.
 * Guarantees: at most one concurrent run per operation key, and a "running" set the UI can observe.
 */
class OperationGuard {

    /**
     * Equal kind and id mean one shared run; VERIFY, PUBLISH and SAVE_CHILDREN use a fixed id, so
     * each is a single slot.
     */
    data class OperationKey(val kind: String, val id: String) {
        companion object {
            fun checkout(listingId: String) = OperationKey("checkout", listingId)
            fun completeOrder(orderId: String) = OperationKey("complete_order", orderId)
            fun sendMessage(roomId: String) = OperationKey("send_message", roomId)
            fun support(reason: String) = OperationKey("support", reason)
            fun dispute(orderId: String) = OperationKey("dispute", orderId)
            val VERIFY = OperationKey("verify", "self")
            val PUBLISH = OperationKey("publish", "listing")
            val SAVE_CHILDREN = OperationKey("save_children", "self")
        }
    }

    private val mutex = Mutex()
    /**
     * An entry exists only while its block runs; both the success and the throw path remove it.
     */
    private val inFlight = ConcurrentHashMap<OperationKey, CompletableDeferred<Result<Any?>>>()
    private val _running = MutableStateFlow<Set<OperationKey>>(emptySet())
    val runningKeys: StateFlow<Set<OperationKey>> = _running.asStateFlow()

    /**
     * Run [block] exactly once per [key]. If an operation with the same key is already in-flight,
     * subscribers receive the existing result. Fresh operations are executed; results are not cached
     * after completion, so future calls with the same key re-run the work.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> runExclusive(key: OperationKey, block: suspend () -> Result<T>): Result<T> {
        // Fast-path: already in flight → just await the same deferred.
        inFlight[key]?.let { existing ->
            try {
                // Waiters get the same Result the first caller produced.
                return existing.await() as Result<T>
            } catch (ce: CancellationException) {
                // Clean up the stale deferred and start a fresh operation.
                mutex.withLock {
                    // Two-argument remove drops the entry only if it still maps to this deferred,
                    // so a newer run stays registered.
                    inFlight.remove(key, existing)
                }
                return runExclusive(key, block) // recursive call with fresh start
            } catch (e: Throwable) {
                return Result.failure(e)
            }
        }

        // Slow-path: acquire lock and register new work; the block runs after the lock is
        // released, so operations with other keys don't wait for it.
        val defer = CompletableDeferred<Result<Any?>>()
        val existing = mutex.withLock {
            // Double-check after acquiring lock (another caller may have started it meanwhile);
            // putIfAbsent registers this run only when none is in flight.
            inFlight.putIfAbsent(key, defer).also {
                // toSet copies the keys so runningKeys gets a new value on every add and remove.
                _running.value = inFlight.keys.toSet()
            }
        }
        if (existing != null) return existing.await() as Result<T>

        // Run the operation
        return try {
            val result = block()
            defer.complete(result)
            inFlight.remove(key)
            _running.value = inFlight.keys.toSet()
            result
        } catch (t: Throwable) {
            // Waiters receive the failure as a Result, while this caller gets the exception
            // rethrown.
            defer.complete(Result.failure(t))
            inFlight.remove(key)
            _running.value = inFlight.keys.toSet()
            throw t
        }
    }
}
