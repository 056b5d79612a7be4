package player2

/**
 * Playback state of the player.
 */
enum class PlayerState {
    /**
     * UNKNOWN is declared first, so it has ordinal 0.
     */
    UNKNOWN,
    UNSTARTED,
    ENDED,
    PLAYING,
    PAUSED,
    BUFFERING,
    VIDEO_CUED
}
