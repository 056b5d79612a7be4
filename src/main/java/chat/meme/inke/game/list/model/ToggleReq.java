/*
 * Immutable request body carrying anchor, stream and game ids, a stream type and an open flag. It
 * has no getters, so its data leaves only through its fields.
 */
package chat.meme.inke.game.list.model;

import androidx.annotation.Keep;

@Keep
public class ToggleReq {
    private final long anchorId;
    private final long streamId;
    private final long gameId;
    private final int streamType;
    private final int open;

    /**
     * Callers must pass streamType before gameId. This parameter order differs from the field
     * declaration order.
     */
    public ToggleReq(long anchorId, long streamId, int streamType, long gameId, int open) {
        this.anchorId = anchorId;
        this.streamId = streamId;
        this.gameId = gameId;
        this.streamType = streamType;
        this.open = open;
    }

}
