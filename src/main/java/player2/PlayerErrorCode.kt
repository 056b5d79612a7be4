package player2

/**
 * Error codes reported by the player.
 */
enum class PlayerErrorCode {
    /**
     * Declaration order fixes each constant's ordinal, so new codes go at the end to keep existing
     * ordinals.
     */
    UNKNOWN,
    INVALID_PARAMETER_IN_REQUEST,
    HTML_5_PLAYER,
    VIDEO_NOT_FOUND,
    VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
}
