package geometry2;

import java.util.List;

/**
 * An emoji sent in a group-chat room, from the seat fromPosition (0 is the host) to the seats in
 * toPositions; imageUrl is the emoji's image when the local emoji pool does not hold emojiId.
 */
public class EmojiAnimModel {

    private final int fromPosition;
    private final List<Integer> toPositions;
    private final int emojiId;
    private final String imageUrl;
    private final int queued;

    /**
     * queued is 1 when the emoji waits for the ones before it to finish; vipEmoji and emojiType
     * are not read here.
     */
    public EmojiAnimModel(int fromPosition, List<Integer> toPositions, int emojiId, boolean vipEmoji, int emojiType,
                          String imageUrl, int queued) {
        this.fromPosition = fromPosition;
        this.toPositions = toPositions;
        this.emojiId = emojiId;
        this.imageUrl = imageUrl;
        this.queued = queued;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public List<Integer> getToPositions() {
        return toPositions;
    }

    public int getEmojiId() {
        return emojiId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isQueued() {
        return queued == 1;
    }
}
