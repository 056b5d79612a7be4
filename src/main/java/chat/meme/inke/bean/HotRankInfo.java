/*
 * Describes one ranked user read from JSON and turns the rank index into display text. A reaction
 * and a reaction string can also be attached in code.
 */
package chat.meme.inke.bean;

import android.content.Context;

import com.chika.live.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotRankInfo implements TopAreaExhibition {
    public static final String RANK_UP = "up";
    public static final String RANK_DOWN = "down";

    @Expose
    @SerializedName("index")
    public int index;

    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("nickname")
    public String nickname;

    public ReactionInfo reactionInfo;
    public String reactionStr;

    /**
     * Indices 1 to 5 map to entries 0 to 4 of the hot_num string array, so that array needs at
     * least five items. Zero or negative gives "0", and larger ranks give the plain number: 3
     * returns hotnum[2], and 8 returns "8".
     */
    public String convertRankNumToStr(Context context) {
        if (index <= 0) {
            return "0";
        } else if (index <= 5) {
            String[] hotnum = context.getResources().getStringArray(R.array.hot_num);
            int i = index - 1;
            return hotnum[i];
        }
        return "" + index;
    }

    /**
     * Pairs a reaction type code with its message text.
     */
    public static class ReactionInfo {
        public int type;
        public String message;

        public ReactionInfo(int type, String message) {
            this.type = type;
            this.message = message;
        }
    }
}
