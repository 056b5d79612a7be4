package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.gift.tabs.GiftTab;

/**
 * Default gift tab layout, reached through getData.
 */
public class GiftDefaultResp extends JavaBaseResponse {

    private DefaultData data;

    public DefaultData getData() {
        return data;
    }

    public void setData(DefaultData data) {
        this.data = data;
    }

    /**
     * Region keys are case-sensitive and capitalised: "Default", "India", "Perky" and "Test". A
     * key missing from the JSON leaves its list null and mtime 0.
     */
    public static class DefaultData {

        @SerializedName("Default")
        @Expose
        private List<RegionData> defaultData;
        @SerializedName("India")
        @Expose
        private List<RegionData> indiaData;
        @SerializedName("mtime")
        @Expose
        private long mtime;
        @SerializedName("Perky")
        @Expose
        private List<RegionData> perkyData;
        /**
         * Country strings per group, under the same four keys as the tab lists above.
         */
        @SerializedName("regionCountry")
        @Expose
        private RegionCountry regionCountry;
        @SerializedName("Test")
        @Expose
        private List<RegionData> testData;

        public List<RegionData> getDefaultData() {
            return defaultData;
        }

        public List<RegionData> getIndiaData() {
            return indiaData;
        }

        public long getMtime() {
            return mtime;
        }

        public List<RegionData> getPerkyData() {
            return perkyData;
        }

        public RegionCountry getRegionCountry() {
            return regionCountry;
        }

        public List<RegionData> getTestData() {
            return testData;
        }

        public void setDefaultData(List<RegionData> defaultData) {
            this.defaultData = defaultData;
        }

        public void setIndiaData(List<RegionData> indiaData) {
            this.indiaData = indiaData;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public void setPerkyData(List<RegionData> perkyData) {
            this.perkyData = perkyData;
        }

        public void setRegionCountry(RegionCountry regionCountry) {
            this.regionCountry = regionCountry;
        }

        public void setTestData(List<RegionData> testData) {
            this.testData = testData;
        }
    }

    /**
     * Pairs a room type with its gift tabs. tabs is null and roomType 0 when absent.
     */
    public static class RegionData {
        @SerializedName("roomType")
        @Expose
        private int roomType;
        @SerializedName("tabs")
        @Expose
        private List<GiftTab> tabs;

        public int getRoomType() {
            return roomType;
        }

        public List<GiftTab> getTabs() {
            return tabs;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        public void setTabs(List<GiftTab> tabs) {
            this.tabs = tabs;
        }
    }

    /**
     * Each list is null when its key is missing. getDefualtRegion and setDefualtRegion use the
     * "Default" key.
     */
    public static class RegionCountry {
        @SerializedName("Default")
        @Expose
        private List<String> defualtRegion;
        @SerializedName("India")
        @Expose
        private List<String> indiaRegion;
        @SerializedName("Perky")
        @Expose
        private List<String> perkyRegion;
        @SerializedName("Test")
        @Expose
        private List<String> testRegion;

        public List<String> getDefualtRegion() {
            return defualtRegion;
        }

        public List<String> getIndiaRegion() {
            return indiaRegion;
        }

        public List<String> getPerkyRegion() {
            return perkyRegion;
        }

        public List<String> getTestRegion() {
            return testRegion;
        }

        public void setDefualtRegion(List<String> defualtRegion) {
            this.defualtRegion = defualtRegion;
        }

        public void setIndiaRegion(List<String> indiaRegion) {
            this.indiaRegion = indiaRegion;
        }

        public void setPerkyRegion(List<String> perkyRegion) {
            this.perkyRegion = perkyRegion;
        }

        public void setTestRegion(List<String> testRegion) {
            this.testRegion = testRegion;
        }

    }
}
