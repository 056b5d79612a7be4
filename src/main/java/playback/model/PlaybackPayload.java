/*
 * A Gson data holder for a playback command: an action string, anchor and stream ids, a play
 * position, and a video id with its title. Each JSON key matches its field name. The @Expose marks
 * matter only when the Gson instance excludes fields that lack them.
 */
package playback.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaybackPayload {

	@Expose
	@SerializedName("action")
	public String action;
	@Expose
	@SerializedName("anchorId")
	public long anchorId;
	@Expose
	@SerializedName("streamId")
	public long streamId;
	@Expose
	@SerializedName("playPosition")
	public int playPosition;
	@Expose
	@SerializedName("youToBeId")
	public String youToBeId;
	@Expose
	@SerializedName("youToBeTitle")
	public String youToBeTitle;

	public PlaybackPayload(String action, long anchorId, long streamId, int playPosition, String youToBeId, String youToBeTitle) {
		this.action = action;
		this.anchorId = anchorId;
		this.streamId = streamId;
		this.playPosition = playPosition;
		this.youToBeId = youToBeId;
		this.youToBeTitle = youToBeTitle;
	}

}
