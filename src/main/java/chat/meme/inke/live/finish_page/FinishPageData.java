/*
 * Gson model for a finish-page response: the JSON "list" array fills items, and each element's
 * keys fill one FinishPageUser. When Gson is built to exclude fields without @Expose, these fields
 * are still read because every one is marked. The Java field names can change freely, but the
 * SerializedName strings must match the server keys.
 */
package chat.meme.inke.live.finish_page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FinishPageData {
    public static class FinishPageUser {
        @Expose
        @SerializedName("duration")
        public long duration;
        @Expose
        @SerializedName("heat")
        public long heat;
        @Expose
        @SerializedName("newFans")
        public long newFans;
        /**
         * The JSON key "nick" lands in nickName and "portrait" lands in portraitUrl, so searching
         * for the key names will not find these fields.
         */
        @Expose
        @SerializedName("nick")
        public String nickName;
        @Expose
        @SerializedName("portrait")
        public String portraitUrl;
        @Expose
        @SerializedName("tickets")
        public long tickets;
        @Expose
        @SerializedName("uid")
        public long uid;
    }

    @Expose
    @SerializedName("list")
    public List<FinishPageUser> items;
}
