/*
 * Gson model for one rank entry. isHotTime turns the integer flag into a boolean, and type is the
 * only field that can be changed after parsing.
 */
package rank.hot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankItem {
    @SerializedName("rank")
    @Expose
    private String rank;// 名次
    @SerializedName("rid")
    @Expose
    private int rid;
    @SerializedName("score")
    @Expose
    private long score;
    @SerializedName("diff")
    @Expose
    private long diff;
    /**
     * Only the value 1 counts as hot time; 0, 2 or a missing key all give false.
     */
    @SerializedName("isHotTime")
    @Expose
    private int isHotTime;
    @SerializedName("topN")
    @Expose
    private String topN;
    @SerializedName("type")
    @Expose
    private int type;

    public long getDiff() {
        return diff;
    }

    public String getRank() {
        return rank;
    }

    public int getRid() {
        return rid;
    }

    public long getScore() {
        return score;
    }

    public String getTopN() {
        return topN;
    }

    public int getType() {
        return type;
    }

    public boolean isHotTime() {
        return isHotTime == 1;
    }

    /**
     * Lets callers overwrite the parsed type after deserialization.
     */
    public void setType(int type) {
        this.type = type;
    }
}
