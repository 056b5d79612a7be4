package player2

/**
 * Playback rate of the player.
 */
enum class PlaybackRate {
    /**
     * UNKNOWN has no rate of its own; getSpeedMultiplier treats it as normal speed, 1f.
     */
    UNKNOWN,
    RATE_0_25,
    RATE_0_5,
    RATE_1,
    RATE_1_5,
    RATE_2
}
