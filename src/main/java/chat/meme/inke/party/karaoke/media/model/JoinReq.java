/*
 * Immutable holder of stream, anchor and song ids with no getters; @Keep stops code shrinking from
 * removing or renaming it.
 */
package chat.meme.inke.party.karaoke.media.model;

import androidx.annotation.Keep;

@Keep
public class JoinReq {
    private final long streamId;
    private final long anchorId;
    private final long songId;

    public JoinReq(long streamId, long anchorId, long songId) {
        this.streamId = streamId;
        this.anchorId = anchorId;
        this.songId = songId;
    }
}
