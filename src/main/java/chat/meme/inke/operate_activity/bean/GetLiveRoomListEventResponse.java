/*
 * Response body for a live room's activity list. Its data groups entries by the JSON keys left,
 * right, bottom, specialList and messageShowGames, and ActLinkType parses link kinds from labels.
 */
package chat.meme.inke.operate_activity.bean;

import androidx.annotation.Keep;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.game.cocos_game.ludo.model.LudoData;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class GetLiveRoomListEventResponse extends JavaBaseResponse {

    public LiveRoomListEventData data;

    public GetLiveRoomListEventResponse() {
    }

    /**
     * A non-static inner class, so each instance is tied to an outer response. It extends
     * ActOperaLiveRoomExtension, so its flags and counters come from the same JSON object as the
     * lists.
     */
    @Keep
    public class LiveRoomListEventData extends ActOperaLiveRoomExtension {
        @Expose
        @SerializedName("left")
        public ArrayList<LiveRoomActBean> leftList;


        @Expose
        @SerializedName("right")
        public ArrayList<LiveRoomActBean> rightList;


        @Expose
        @SerializedName("bottom")
        public ArrayList<LiveRoomActBean> bottomList;

        @Expose
        @SerializedName("specialList")
        public ArrayList<LiveRoomActBean> specialList;
        public LudoData ludoData;
        public String signKey;

        @Expose @SerializedName("messageShowGames")
        public ArrayList<LiveRoomActBean> msgGames;

        /**
         * Prints the whole object as JSON through JsonUtils.
         */
        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public enum ActLinkType {
        URL("url"),
        POP("pop"),
        NONE("none");

        ActLinkType(String label) {
            this.label = label;
        }

        /**
         * Compares labels ignoring case, so "Pop" gives POP. Null or an unknown label gives null.
         */
        public static ActLinkType parse(String label) {
            for (ActLinkType type : values()) {
                if (type.toString().equalsIgnoreCase(label)) {
                    return type;
                }
            }
            return null;
        }
        private String label;

        @Override
        public String toString() {
            return label;
        }
    }
}
