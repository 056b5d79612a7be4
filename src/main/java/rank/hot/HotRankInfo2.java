/*
 * Gson model for hourly hot rank data, read-only through getters. @Expose matters only when the
 * Gson instance excludes fields without that annotation; @SerializedName maps each JSON key to its
 * field.
 */
package rank.hot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class HotRankInfo2 {

    /**
     * A raw LinkedTreeMap, so Gson fills it generically: nested objects become LinkedTreeMaps and
     * numbers become Doubles, and readers must cast values themselves.
     */
    @SerializedName("rankInfo")
    @Expose
    private com.google.gson.internal.LinkedTreeMap rankInfo;
    @SerializedName("hourTitle")
    @Expose
    private String hourTitle;
    @SerializedName("rtmContent1")
    @Expose
    private String rtmContent1;
    @SerializedName("rtmContent2")
    @Expose
    private String rtmContent2;
    @SerializedName("rtmContent3")
    @Expose
    private String rtmContent3;
    @SerializedName("lastHourTitle")
    @Expose
    private String lastHourTitle;
    @SerializedName("rtmContent4")
    @Expose
    private String rtmContent4;
    @SerializedName("hotTime")
    @Expose
    private String hotTime;

    /**
     * A missing key leaves the default of 0.
     */
    @SerializedName("starLevel")
    @Expose
    private int starLevel;

    /**
     * Kept as a string, unlike starLevel, so any numeric meaning must be parsed by the reader.
     */
    @SerializedName("topN")
    @Expose
    private String topN;
    /**
     * A missing key leaves the default of false.
     */
    @SerializedName("open")
    @Expose
    private boolean open;

    public String getHotTime() {
        return hotTime;
    }

    public String getHourTitle() {
        return hourTitle;
    }

    public String getLastHourTitle() {
        return lastHourTitle;
    }

    /**
     * Returns the parsed map itself, so changes through it affect this model.
     */
    public LinkedTreeMap getRankInfo() {
        return rankInfo;
    }

    public String getRtmContent1() {
        return rtmContent1;
    }

    public String getRtmContent2() {
        return rtmContent2;
    }

    public String getRtmContent3() {
        return rtmContent3;
    }

    public String getRtmContent4() {
        return rtmContent4;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public String getTopN() {
        return topN;
    }

    public boolean isOpen() {
        return open;
    }
}
