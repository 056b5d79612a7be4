package rtmgift;

/**
 * Type of LiveShowActivity's field for the gift dialog opened from a room message; nothing in the app creates or reads one yet.
 */
public class RtmGiftDialog {
}
