package gift4;

/**
 * EventBus event: the gift bag changed (a box was grabbed or bag gifts must reload).
 */
public class PushData {
}
