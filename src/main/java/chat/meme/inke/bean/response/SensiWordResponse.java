/*
 * Reply about the sensitive-word list. data carries a needUpdate flag, a url and a numeric
 * version, all as public fields mapped from same-named JSON keys.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 敏感词word
 *
 */
public class SensiWordResponse extends JavaBaseResponse implements Serializable {

    /**
     * Null when the reply has no "data" object, so callers must check it before reading
     * needUpdate.
     */
    @Expose
    @SerializedName("data")
    public SensiWordData data;

    public static class SensiWordData {
        @Expose
        @SerializedName("needUpdate")
        public boolean needUpdate;
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("version")
        public long version;
    }
}
