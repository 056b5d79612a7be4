package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NewControlInfo extends JavaBaseResponse {
    /**
     * Entries keyed by the server's strings. The map is null when "data" is absent.
     */
    @Expose
    @SerializedName("data")
    public Map<String, ControlInfo> data;

    public static class ControlInfo {
        @Expose
        @SerializedName("id")
        public long id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("targetUrl")
        public String targetUrl;
        @Expose
        @SerializedName("imageUrl")
        public String imageUrl;

        @Expose
        @SerializedName("region")
        public String region;
        @Expose
        @SerializedName("code")
        public String code;
        @Expose
        @SerializedName("enable")
        public int enable;

        /**
         * Only enable == 1 counts as on.
         */
        public boolean enabled() {
            return enable == 1;
        }
    }

    public static class NewControlInfoReq {
        @Expose
        @SerializedName("codeList")
        private String[] codeList;

        /**
         * Keeps the given array without copying, so later changes to it reach the request.
         */
        public NewControlInfoReq(String[] codeStr) {
            codeList = codeStr;
        }
    }
}
