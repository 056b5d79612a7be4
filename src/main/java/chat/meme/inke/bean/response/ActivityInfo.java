/*
 * Gson model of an activity list response with an error code, a message and a nested data object
 * holding a list of activity entries. Callers read the entries through getList, which hides the
 * wrapper and returns null when data is missing. Each entry exposes code, id, name, description,
 * navigation type, URL and a popup flag through getters.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityInfo {

    @Expose
    @SerializedName(value = "data")
    private ActivityDataList data;

    public static class ActivityData {
        @Expose
        @SerializedName(value = "code")
        private String code;
        /**
         * id defaults to -1, and name and navtype to empty strings; since the class has a no-arg
         * constructor, Gson keeps these values for an entry whose JSON lacks those keys.
         */
        @Expose
        @SerializedName(value = "id")
        private int id = -1;
        @Expose
        @SerializedName(value = "name")
        private String name = "";
        @Expose
        @SerializedName(value = "desc")
        private String desc;
        @Expose
        @SerializedName(value = "navtype")
        private String navtype = "";
        @Expose
        @SerializedName(value = "url")
        private String url;
        /**
         * popup is false when absent from the JSON.
         */
        @Expose
        @SerializedName(value = "popup")
        private boolean popup;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
        }

        public String getNavtype() {
            return navtype;
        }

        public void setNavtype(String navtype) {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
        }

        public boolean isPopup() {
            return popup;
        }

        public void setPopup(boolean popup) {
        }
    }

    /**
     * Wrapper for the JSON data object's list key; it is package-private, so outside code reaches
     * the list through getList.
     */
    static class ActivityDataList {
        @Expose
        @SerializedName(value = "list")
        private List<ActivityData> list;
    }

    @Expose
    @SerializedName(value = "errorCode")
    private long errorCode;
    @Expose
    @SerializedName(value = "message")
    private String message;


    public long getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the parsed list itself, not a copy; the result is null when the response had no data
     * or when data had no list key.
     */
    public List<ActivityData> getList() {
        return data == null ? null : data.list;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Serializes the whole response back to JSON through JsonUtils.
        return JsonUtils.toJson(this);
    }
}
