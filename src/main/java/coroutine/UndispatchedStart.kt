package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.f_2

import kotlinx.coroutines.w_2

import kq.l_2

import pq.a0_2
import pq.i0_2

/**
 * Runs this block right away in the caller's thread. The thread context of [completion] is
 * applied while it runs. Unless the block suspends, [completion] is resumed with its result
 * or with the exception it threw.
 */
@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend R.() -> T).startCoroutine(
        receiver: R,
        completion: Continuation<T>
) {
    // Exceptions thrown before the first suspension are caught below, so they reach completion as
    // a failure rather than the caller.
    val continuation = f_2.a(completion)
    val value = try {
        val context = completion.context
        val oldValue = i0_2.c(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, continuation)
        } finally {
            // This runs in finally so the value saved above is restored even when the block
            // throws.
            i0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        continuation.resumeWith(Result.failure(e))
        // The return keeps completion from being resumed a second time below.
        return
    }
    // A suspended block resumes completion itself later, so resuming here would resume it twice.
    if (value !== COROUTINE_SUSPENDED) {
        continuation.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] right away in the caller's thread, with [channel] as its continuation.
 * Returns [COROUTINE_SUSPENDED] when the block suspends or [channel] still has to wait,
 * rethrows a failure, and otherwise returns the unboxed final state.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> produceTo(channel: a0_2<in T>, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, channel)
    } catch (e: Throwable) {
        // A thrown exception becomes the value handed to channel.H, so it takes the same path as a
        // normal result.
        l_2(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = channel.H(result)
    if (state === w_2.b) {
        return COROUTINE_SUSPENDED
    }
    // A failure state is rethrown to the caller rather than returned.
    if (state is l_2) {
        throw state.a
    }
    return w_2.h(state)
}
