/*
 * Sealed base type that joins CoroutineDispatcher with Delay, so each implementation also
 * schedules delayed resumptions.
 */
package concurrent.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

import kotlinx.coroutines.CoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
sealed class AbstractDelayDispatcher : CoroutineDispatcher(), Delay
