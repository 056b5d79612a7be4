/*
 * Abstract base whose subclasses report the room id they belong to.
 */
package chat.meme.inke.manager;

public abstract class RoomIdProvider {
    public abstract long getRoomId();
}
