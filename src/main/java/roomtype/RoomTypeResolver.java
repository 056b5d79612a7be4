package roomtype;

import chat.meme.inke.gift.IGiftCommunication;

/**
 * The room type a gift communication reports when it knows no room of its own: 0, no room-type
 * flag set. The live-room screens that know their room answer for themselves.
 */
public final class RoomTypeResolver {

    private RoomTypeResolver() {
    }

    public static int getRoomType(IGiftCommunication communication) {
        return 0;
    }
}
