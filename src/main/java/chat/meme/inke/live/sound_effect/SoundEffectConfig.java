/*
 * Data model that Gson fills from the sound effect JSON: a config version and a list of effects,
 * each with URLs, size, id, version and a list of localized titles. Each item also carries two
 * fields that the presenter sets at runtime, telling whether its audio file is on disk and where.
 */
package chat.meme.inke.live.sound_effect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SoundEffectConfig {

    @Expose
    @SerializedName("version")
    private int version;
    @Expose
    @SerializedName("soundEffects")
    private List<SoundEffectItem> soundEffects;

    public List<SoundEffectItem> getSoundEffects() {
        return soundEffects;
    }

    public static class SoundEffectItem {

        /**
         * The item version goes into the local file name, so a new version gets a new file and is
         * downloaded again.
         */
        @Expose
        @SerializedName("version")
        private int version;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("thumbnailUrl")
        private String thumbnailUrl;
        @Expose
        @SerializedName("resourceUrl")
        private String resourceUrl;
        @Expose
        @SerializedName("filesSize")
        private int filesSize;
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("desc")
        private List<SoundEffectTitle> desc;
        /**
         * This field is not annotated for JSON. The presenter sets it from whether the file at
         * localPath exists, and sets it again when a download succeeds.
         */
        private boolean downloaded;
        /**
         * Cache path that the presenter builds from its cache folder, the item version and the
         * last segment of resourceUrl.
         */
        private String localPath;

        public List<SoundEffectTitle> getDesc() {
            return desc;
        }

        public int getId() {
            return id;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public int getVersion() {
            return version;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        /**
         * One localized name; the adapter matches its locale against the device tag to pick which
         * title to show.
         */
        public static class SoundEffectTitle {
            @Expose
            @SerializedName("locale")
            private String locale;
            @Expose
            @SerializedName("title")
            private String title;

            public String getLocale() {
                return locale;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
