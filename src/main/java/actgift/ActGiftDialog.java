package actgift;

/**
 * Type of LiveShowActivity's field for the activity gift dialog; nothing in the app creates or reads one yet.
 */
public class ActGiftDialog {
}
