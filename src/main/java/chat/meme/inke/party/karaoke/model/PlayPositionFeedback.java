/*
 * Same lrc_check payload as PlayPosition plus a curTime value, all fixed at construction.
 */
package chat.meme.inke.party.karaoke.model;

import androidx.annotation.Keep;

@Keep
public class PlayPositionFeedback extends PlayPosition {

	private final long curTime;

	public PlayPositionFeedback(long joinId, long lrcPlayPosition, long curTime) {
		super(joinId, lrcPlayPosition);
		this.curTime = curTime;
	}

	public long getCurTime() {
		return curTime;
	}
}
