/*
 * Draws random numbers from the calling thread's ThreadLocalRandom, both for a ranged int and as
 * the generator itself.
 */
package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.a_2

internal class ThreadLocalRandomImpl : a_2() {
    override fun e(startInclusive: Int, endExclusive: Int): Int {
        return ThreadLocalRandom.current().nextInt(startInclusive, endExclusive)
    }

    override fun f(): Random = ThreadLocalRandom.current()
}
