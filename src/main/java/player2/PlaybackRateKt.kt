/*
 * Maps each PlaybackRate to its speed factor; UNKNOWN falls back to normal 1x speed.
 */
package player2

fun PlaybackRate.getSpeedMultiplier() =
    when (this) {
        PlaybackRate.UNKNOWN, PlaybackRate.RATE_1 -> 1f
        PlaybackRate.RATE_0_25 -> 0.25f
        PlaybackRate.RATE_0_5 -> 0.5f
        PlaybackRate.RATE_1_5-> 1.5f
        PlaybackRate.RATE_2 -> 2f
    }
