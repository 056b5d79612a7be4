/*
 * One page of a performer's playback recordings. offset and total give the paging position and the
 * overall count, and each item gives a cover, play URL, stream id, title, length and a count.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioPBackBean extends FpnnResponse {
    @Expose
    @SerializedName("list")
    public List<PlaybackItem> pbackList;
    @Expose
    @SerializedName("offset")
    public long offset;
    @Expose
    @SerializedName("total")
    public long total;


    public static class PlaybackItem {
        @Expose
        @SerializedName("coverUrl")
        public String coverUrl;

        @Expose
        @SerializedName("count")
        public int count;
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("streamId")
        public long streamId;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("length")
        public long length;
    }
}
