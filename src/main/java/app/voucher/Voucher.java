/*
 * Gson model for one voucher whose raw int codes become flags by exact comparison; the time fields
 * are returned as read.
 */
package app.voucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Voucher {
    @SerializedName("endTime")
    @Expose
    private long endTime;

    @SerializedName("duration")
    @Expose
    private long duration;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("isUsed")
    @Expose
    private int used;

    @SerializedName("type")
    @Expose
    private int type;

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Only status 0 counts as valid; any other code, such as 1, reads as invalid.
     */
    public boolean isValid() {
        return status == 0;
    }

    /**
     * The field maps the "isUsed" key, and only 1 is true, so 0 and 2 both read as unused.
     */
    public boolean isUsed() {
        return used == 1;
    }

    /**
     * True only when type is exactly 2.
     */
    public boolean isSpecialType() {
        return type == 2;
    }
}
