/*
 * Adapts an Android Handler to the coroutine dispatch and delay hooks of AbstractDelayDispatcher.
 * Each override forwards its call, unchanged, to the dispatcher that kotlinx-coroutines-android
 * builds for that same handler.
 */
package concurrent.dispatch

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutines and delays on the handler's thread; the work is handed on to
 * kotlinx-coroutines-android's dispatcher for the same handler.
 */
@OptIn(InternalCoroutinesApi::class)
class HandlerDispatcher(handler: Handler) : AbstractDelayDispatcher() {
    /**
     * Built once per instance. Dispatching, the dispatch check, delayed resumes and timeouts all
     * go through it, so they all run on the one handler.
     */
    private val delegate = handler.asCoroutineDispatcher()

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = delegate.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) = delegate.dispatch(context, block)

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) =
        delegate.scheduleResumeAfterDelay(timeMillis, continuation)

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        delegate.invokeOnTimeout(timeMillis, block, context)
}
