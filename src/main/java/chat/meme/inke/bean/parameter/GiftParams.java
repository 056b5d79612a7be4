/*
 * Gift-sending parameters for a stream, built on SecureParams. The three public constructors chain
 * into the nine-argument one, filling missing values with 0. Setters cover the level gift value
 * and the message words, and the cow6 and vdiamondFlag fields are public for direct assignment. A
 * protected no-argument constructor lets subclasses start from all-default values.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftParams extends SecureParams {

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("guestUid")
    private long guestUid;

    @Expose
    @SerializedName("giftId")
    private long giftId;

    /**
     * The combo count is serialized under the key "number", not "combo".
     */
    @Expose
    @SerializedName("number")
    private long combo;

    @Expose
    @SerializedName("isFirst")
    private boolean isFirst = false;



    @Expose
    @SerializedName("count")
    private int count;



    @Expose
    @SerializedName("comboId")
    private long comboId;

    @SerializedName("isRandomGift")
    private int isRandomGift;



    @SerializedName("vdiamondFlag")
    public int vdiamondFlag;
    /**
     * The serialized key is the lower-case "levelgift"; it is set only through setLevelGift.
     */
    @SerializedName("levelgift")
    private int levelGift;

    @SerializedName("randomCount")
    private int randomCount;
    /**
     * No constructor sets the two cow6 fields, so they stay 0 unless assigned directly or by a
     * subclass.
     */
    @Expose
    @SerializedName("cow6SessionNum")
    public int cow6SessionNum;
    @Expose
    @SerializedName("cow6SetNum")
    public int cow6SetNum;

    /**
     * Null unless setWords is called.
     */
    @Expose
    @SerializedName("words")
    public String[] words;


    /**
     * Delegates with isRandomGift and randomCount set to 0, which in turn delegates with guestUid
     * set to 0. For example, (s, g, 3, true, 1, c) becomes (0, s, g, 3, true, 1, c, 0, 0).
     */
    public GiftParams(long streamId, long giftId, long combo, boolean isFirst, int count, long
            comboId) {
        this(streamId, giftId, combo, isFirst, count, comboId, 0, 0);
    }

    public GiftParams(long streamId, long giftId, long combo, boolean isFirst, int count, long
            comboId, int isRandomGift, int randomCount) {
        this(0, streamId, giftId, combo, isFirst, count, comboId, isRandomGift, randomCount);
    }

    public GiftParams(long guestUid, long streamId, long giftId, long combo, boolean isFirst, int
            count, long comboId, int isRandomGift, int randomCount) {
        this.guestUid = guestUid;
        this.streamId = streamId;
        this.giftId = giftId;
        this.combo = combo;
        this.isFirst = isFirst;
        this.count = count;
        this.comboId = comboId;
        this.isRandomGift = isRandomGift;
        this.randomCount = randomCount;

    }

    public long getGiftId(){
        return giftId;
    }

    /**
     * Leaves every field at its default (0, false or null) for subclasses to fill.
     */
    protected GiftParams() {
    }

    public void setLevelGift(int levelGfit) {
        this.levelGift = levelGfit;
    }


    /**
     * Wraps a single string in a one-element array. A null argument gives an array holding one
     * null, not a null array.
     */
    public void setWords(String words) {
        this.words = new String[]{words};
    }
}
