/*
 * Groups two effect configurations read from JSON: beauty data under the key giftCate2 and sound
 * effects under giftCate4. Each nested class carries a version and a URL, and the sound data also
 * has an open value held as an int. Setters let callers replace either part after parsing.
 */
package chat.meme.inke.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveEffect {
    @Expose
    @SerializedName("giftCate2")
    private BeautyData mBeautyData;
    @Expose
    @SerializedName("giftCate4")
    private SoundEffectData mSoundEffectData;


    /**
     * Null when the giftCate2 key was absent or null in the JSON.
     */
    public BeautyData getBeautyData() {
        return mBeautyData;
    }

    public SoundEffectData getSoundEffects() {
        return mSoundEffectData;
    }

    public void setBeautyData(BeautyData beautyData) {
        this.mBeautyData = beautyData;
    }

    public void setSoundEffects(SoundEffectData soundEffectData) {
        this.mSoundEffectData = soundEffectData;
    }

    /**
     * The JSON key url fills effectDetail, so getEffectDetail returns that URL string.
     */
    public static class SoundEffectData {
        /**
         * Held as an int rather than a boolean, so callers compare numbers. It stays 0 when the
         * key is absent.
         */
        @Expose
        @SerializedName("open")
        private int open;

        @Expose
        @SerializedName("version")
        private int version;

        @Expose
        @SerializedName("url")
        private String effectDetail;

        /**
         * The explicit no-arg constructor lets code build an empty instance and fill it through
         * the setters.
         */
        public SoundEffectData() {
        }

        public String getEffectDetail() {
            return effectDetail;
        }

        public int getOpen() {
            return open;
        }

        public int getVersion() {
            return version;
        }

        public void setEffectDetail(String effectDetail) {
            this.effectDetail = effectDetail;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    public static class BeautyData {
        @Expose
        @SerializedName("version")
        private int version;

        @Expose
        @SerializedName("url")
        private String url;

        public BeautyData() {
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
