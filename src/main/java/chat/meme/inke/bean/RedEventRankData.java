/*
 * Describes one entry of a red envelope event ranking read from JSON: user and anchor ids, amount,
 * rank index, nickname, portrait, levels, status and progress points. The type and status strings
 * become the nested enums on demand through case-insensitive matching, and unknown values give
 * null. jewelCount is the only field with a setter.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedEventRankData {

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("index")
    private long index;

    @Expose
    @SerializedName("nick")
    private String nickName;

    @Expose
    @SerializedName("portrait")
    private String portraitUrl;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("jewelCount")
    private long jewelCount;

    @Expose
    @SerializedName("anchorId")
    private long anchorId;

    @Expose
    @SerializedName("description")
    private String desc;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("performerLv")
    private int performerLv;

    @SerializedName("invisible")
    private int invisible;

    public long getAmount() {
        return amount;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public String getDesc() {
        return desc;
    }

    public long getIndex() {
        return index;
    }

    public int getInvisible() {
        return invisible;
    }

    public long getJewelCount() {
        return jewelCount;
    }

    public long getLevel() {
        return level;
    }

    public long getMax() {
        return max;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Declared among the methods. Field order changes neither the name-based JSON mapping nor the
     * getters.
     */
    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Parses status on every call. An unknown or null status gives null, so callers must handle
     * null.
     */
    public PacketStatus getPacketStatus() {
        return PacketStatus.parse(status);
    }

    public int getPerformerLv() {
        return performerLv;
    }

    public long getPoints() {
        return points;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }


    /**
     * Uses the same lookup on type: "MCOIN" or "mcoin" gives MCOIN, and an unknown value gives
     * null.
     */
    public RedEventRankType getRedEventRankType() {
        return RedEventRankType.parse(type);
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public void setJewelCount(long jewelCount) {
        this.jewelCount = jewelCount;
    }

    /**
     * Kept as long here, while RedEventData keeps its maximum and points as floats.
     */
    @Expose
    @SerializedName("max")
    private long max;

    @Expose
    @SerializedName("points")
    private long points;

    /**
     * Only -1 hides the level. A missing performerLv stays at the default 0, which still counts as
     * showing.
     */
    public boolean showBroadcasterLevelUI() {
        return this.performerLv != -1;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }


    public enum RedEventRankType {
        VCURRENCY("vcurrency"),
        MCOIN("mcoin"),
        EXPERIENCE("experience");

        private String string;

        RedEventRankType(String type) {
            this.string = type;
        }

        /**
         * Compares each constant's wire string, returned by toString, ignoring case.
         * equalsIgnoreCase with null is false, so null input falls through and returns null.
         */
        public static RedEventRankType parse(String value) {
            for (RedEventRankType t : values()) {
                if (t.toString().equalsIgnoreCase(value)) return t;
            }
            return null;
        }

        /**
         * Returns the lowercase wire string instead of the constant name, and parse depends on
         * this.
         */
        @Override
        public String toString() {
            return string;
        }
    }

    public enum PacketStatus {
        PENDING("pending"),
        CDING("cding"),
        END("end");

        private String string;

        PacketStatus(String string) {
            this.string = string;
        }

        /**
         * Matches "pending", "cding" or "end" in any case and returns null for anything else.
         */
        public static PacketStatus parse(String value) {
            for (PacketStatus t : values()) {
                if (t.toString().equalsIgnoreCase(value)) return t;
            }
            return null;
        }

        @Override
        public String toString() {
            return string;
        }
    }

}
