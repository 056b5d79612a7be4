package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Letter list response. toString returns the JSON of the whole tree, letters included.
 */
public class MessagesResponse extends JavaBaseResponse {


    @Expose
    @SerializedName("data")
    private LetterData data;

    public LetterData getData() {
        return data;
    }

    public void setData(LetterData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * One letter. id is a string, and ctime is read from "created_at".
     */
    public static class LetterInfo {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("content")
        private String content;
        @Expose
        @SerializedName("created_at")
        private long ctime;
        /**
         * Raw "is_read" value, passed through unchanged by getIsRead.
         */
        @Expose
        @SerializedName("is_read")
        private int isRead;

        /**
         * Builds a letter locally with the same fields the server sends.
         */
        public LetterInfo(String id, String content, long ctime, int isRead) {
            this.id = id;
            this.content = content;
            this.ctime = ctime;
            this.isRead = isRead;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
            return ctime;
        }

        public String getId() {
            return id;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * letterInfoList is null when "list" is absent.
     */
    public class LetterData {
        @Expose
        @SerializedName("list")
        private List<LetterInfo> letterInfoList;

        public List<LetterInfo> getLetterInfoList() {
            return letterInfoList;
        }

        public void setLetterInfoList(List<LetterInfo> letterInfoList) {
            this.letterInfoList = letterInfoList;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
