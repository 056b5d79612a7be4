/*
 * Gson model for recent draw records. Each DrawRecordInfo holds the prize fields of one draw plus
 * the drawing user's nick, uid, portrait and invisible flag.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LastDrawRecordsBean {

    @SerializedName("list")
    public List<DrawRecordInfo> list;


    @Keep
    public static class DrawRecordInfo {
        @SerializedName("ctime")
        public int ctime;
        @SerializedName("expireTime")
        public int expireTime;
        @SerializedName("giveCount")
        public int giveCount;
        @SerializedName("name")
        public String name;
        @SerializedName("prizeType")
        public int prizeType;
        @SerializedName("score")
        public int score;
        @SerializedName("nick")
        public String nick;
        /**
         * Kept as a long, unlike the int ids in the other models here, so JSON values beyond int
         * range still parse.
         */
        @SerializedName("uid")
        public long uid;
        @SerializedName("invisible")
        public int invisible;
        @SerializedName("portrait")
        public String portrait;
    }
}
