package roomstate;

/**
 * Type of LiveShowActivity's field for the room state holder; nothing in the app creates or reads one yet.
 */
public class RoomStateHolder {
}
