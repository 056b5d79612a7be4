/*
 * Message payload carrying a join id and a lyric play position. It is tagged lrc_check in its
 * inherited type field, and its values are fixed at construction.
 */
package chat.meme.inke.party.karaoke.model;

import androidx.annotation.Keep;

import chat.meme.inke.live.stream.model.RtcMsgPayload;

@Keep
public class PlayPosition extends RtcMsgPayload {

	private final long joinId;
	private final long lrcPlayPosition;

	public PlayPosition(long joinId, long lrcPlayPosition) {
		this.joinId = joinId;
		this.lrcPlayPosition = lrcPlayPosition;
		this.type = "lrc_check";
	}

	public long getJoinId() {
		return joinId;
	}

	public long getLrcPlayPosition() {
		return lrcPlayPosition;
	}
}
