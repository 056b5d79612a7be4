/*
 * Tracks a red envelope event: maximum and current points as floats, remaining time, a status
 * string, and total and available envelope counts. An instance is built from explicit values or
 * copied from an ActivityNoticeMessage. Every field has a setter, so a held instance can be
 * updated in place, and toString gives its JSON form through JsonUtils.
 */
package chat.meme.inke.bean;

import androidx.annotation.NonNull;

import chat.meme.inke.rtm.ActivityNoticeMessage;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedEventData {
    /**
     * Points are floats here, so fractional progress is kept, unlike the long points in
     * RedEventRankData.
     */
    @Expose
    @SerializedName("max")
    private float maxPoint;

    @Expose
    @SerializedName("points")
    private float currentPoints;

    /**
     * Read from the JSON key ttl, stored as received without any unit conversion.
     */
    @Expose
    @SerializedName("ttl")
    private long remainingTime;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("redbagsTotal")
    private long redbagsTotal;

    @Expose
    @SerializedName("redbagsAvailable")
    private long redbagsAvailable;

    /**
     * Stores the arguments as given without range checks, so current points above the maximum, or
     * more available envelopes than the total, are accepted.
     */
    public RedEventData(float maxPoint, float currentPoints, long remainingTime,
                        String status, long redbagsTotal, long redbagsAvailable) {
        this.maxPoint = maxPoint;
        this.currentPoints = currentPoints;
        this.remainingTime = remainingTime;
        this.status = status;
        this.redbagsTotal = redbagsTotal;
        this.redbagsAvailable = redbagsAvailable;
    }

    /**
     * Copies six values from the notice message. msg must not be null, since the first getter call
     * on it would throw NullPointerException.
     */
    public RedEventData(@NonNull ActivityNoticeMessage msg) {
        maxPoint = msg.getMax();
        currentPoints = msg.getPoints();
        remainingTime = msg.getTtl();
        status = msg.getStatus();
        redbagsTotal = msg.getRedbagsTotal();
        redbagsAvailable = msg.getRedbagsAvailable();
    }

    public float getCurrentPoints() {
        return currentPoints;
    }

    public float getMaxPoint() {
        return maxPoint;
    }

    public long getRedbagsAvailable() {
        return redbagsAvailable;
    }

    public long getRedbagsTotal() {
        return redbagsTotal;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public String getStatus() {
        return status;
    }

    public void setCurrentPoints(float currentPoints) {
        this.currentPoints = currentPoints;
    }

    public void setMaxPoint(float maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setRedbagsAvailable(long redbagsAvailable) {
        this.redbagsAvailable = redbagsAvailable;
    }

    public void setRedbagsTotal(long redbagsTotal) {
        this.redbagsTotal = redbagsTotal;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
