package concurrent.dispatch

import kotlinx.coroutines.Delay

import kq.h0_2

/**
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class AbstractDelayDispatcher : h0_2(), Delay
