package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 礼物配置文件响应
 */

public class GiftConfig extends JavaBaseResponse {
    @SerializedName("data")
    @Expose
    public GiftData giftData;

    /**
     * Version and address of the gift json, read from "data".
     */
    public static class GiftData {
        //礼物json 的版本信息
        @SerializedName("version")
        @Expose
        public long version;
        //礼物json 的地址
        @SerializedName("url")
        @Expose
        public String urlJson;
    }

    /**
     * Low, default and high variants of a resource, each with a plain url and a zip url. The
     * fields are read only through the getters.
     */
    public class GiftUrl {
        @SerializedName("low")
        @Expose
        String low;
        /**
         * Mapped from "default", which is a Java keyword and cannot be a field name.
         */
        @SerializedName("default")
        @Expose
        String defaultUrl;
        @SerializedName("high")
        @Expose
        String high;
        @SerializedName("default_zip")
        @Expose
        String defaultZip;
        @SerializedName("high_zip")
        @Expose
        String highZip;
        @SerializedName("low_zip")
        @Expose
        String lowZip;

        public String getDefaultUrl() {
            return defaultUrl;
        }

        public String getDefaultZip() {
            return defaultZip;
        }

        public String getHigh() {
            return high;
        }

        public String getHighZip() {
            return highZip;
        }

        public String getLow() {
            return low;
        }

        public String getLowZip() {
            return lowZip;
        }
    }
}
