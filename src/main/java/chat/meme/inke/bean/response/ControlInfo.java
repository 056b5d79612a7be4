/*
 * Gson model of a control-config response. The top-level `data` object unpacks into
 * ControlDataList. That object holds a plain `list` of ControlData entries plus single ControlData
 * entries under fixed JSON keys (VIP, SexyCover, PrivMsg, PropInfo, ActivityGift, Poke). Each
 * ControlData carries a url, name, code and a free-form payload map. Callers go through getData()
 * and then the per-key getters. A key absent from the JSON leaves its field null.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlInfo extends JavaBaseResponse {

    public static class ControlData {
        public void setUrl(String url) {
        }

        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("payload")
        private Map<String, Object> payload = new HashMap<>();

        public String getUrl() {
            return url;
        }

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("code")
        public String code;

        public Map<String, Object> getPayload() {
            return payload;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class ControlDataList {
        @Expose
        @SerializedName("icon")
        public String icon;

        @Expose
        @SerializedName("code")
        public String code;

        @Expose @SerializedName("VIP")
        private ControlData vip;

        @Expose @SerializedName("SexyCover")
        private ControlData sexyCover;


        @Expose
        @SerializedName("PrivMsg")
        private ControlData privMsg;

        @Expose
        @SerializedName("PropInfo")
        private ControlData propInfo;

        @Expose
        @SerializedName("ActivityGift")
        private ControlData leakActivityGift;

        /**
         * Generic entries with no default value, so this is null when the JSON has no list key,
         * unlike payload.
         */
        @Expose
        @SerializedName("list")
        public List<ControlData> list;

        @Expose
        @SerializedName("Poke")
        private ControlData poke;

        public List<ControlData> getList() {
            return list;
        }

        public ControlData getPoke() {
            return poke;
        }

        public ControlData getPrivMsg() {
            return privMsg;
        }

        public ControlData getPropInfo() {
            return propInfo;
        }

        public ControlData getSexyCover() {
            return sexyCover;
        }

        public ControlData getVip() {
            return vip;
        }
    }

    @Expose
    @SerializedName("data")
    private ControlDataList data;

    public ControlDataList getData() {
        return data;
    }
}
