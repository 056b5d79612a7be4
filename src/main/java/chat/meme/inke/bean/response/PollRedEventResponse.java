/*
 * Carries the state of a polled red event. data holds a raw status string, current and maximum
 * points and a remaining time. The nested enum turns that string into a PollRedEventStatus by
 * matching each constant's lowercase wire text, ignoring case. toString at both levels uses
 * JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PollRedEventResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    private PollRedEventData data;

    public PollRedEventData getData() {
        return data;
    }

    public void setData(PollRedEventData data) {
        this.data = data;
    }

    public static class PollRedEventData {
        @Expose
        @SerializedName("status")
        private String status;
        /**
         * The JSON key "points" maps to currentPoints, "max" to maxPoint and "ttl" to
         * remainingTime, so these field names differ from the wire keys.
         */
        @Expose
        @SerializedName("points")
        private int currentPoints;

        @Expose
        @SerializedName("max")
        private int maxPoint;

        @Expose
        @SerializedName("ttl")
        private int remainingTime;

        public int getCurrentPoints() {
            return currentPoints;
        }

        public int getMaxPoint() {
            return maxPoint;
        }

        /**
         * Converts the stored string on every call. It returns null when status is null or matches
         * no constant, so callers must check the result before switching on it.
         */
        public PollRedEventStatus getPollRedEventStatus() {
            return PollRedEventStatus.parse(status);
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public String getStatus() {
            return status;
        }

        public void setCurrentPoints(int currentPoints) {
            this.currentPoints = currentPoints;
        }

        public void setMaxPoint(int maxPoint) {
            this.maxPoint = maxPoint;
        }

        public void setRemainingTime(int remainingTime) {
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

    public enum PollRedEventStatus {
        PENDING("pending"),
        OPENING("opening"),
        CDING("cding"),
        END("end");

        /**
         * Holds the wire text for each constant, which toString returns and parse compares
         * against.
         */
        private String string;

        PollRedEventStatus(String string) {
            this.string = string;
        }

        /**
         * Compares s with each constant's wire string, not its enum name, ignoring case. For
         * example, "Opening" yields OPENING, "CDING" yields CDING, and "closed" or null yields
         * null.
         */
        public static PollRedEventStatus parse(String s) {
            for (PollRedEventStatus status : PollRedEventStatus.values()) {
                if (status.toString().equalsIgnoreCase(s)) return status;
            }
            return null;
        }

        /**
         * Returns the lowercase wire string instead of the constant name, which parse relies on
         * for matching.
         */
        @Override
        public String toString() {
            return string;
        }
    }
}
