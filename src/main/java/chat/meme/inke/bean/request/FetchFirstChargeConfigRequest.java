/*
 * Request parameters for a charge config lookup. The language is stored in the lang field
 * inherited from SecureParams rather than in a field of its own, and getLanguage and toString read
 * it back from there.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import logging.Logger2;

public class FetchFirstChargeConfigRequest extends SecureParams {

    @Expose
    @SerializedName("kind")
    private String kind;

    @Expose
    @SerializedName("timestamp")
    private long timeStamp;

    @Expose
    @SerializedName("identifier")
    private String identifier;

    @Expose
    @SerializedName("byCountry")
    public boolean byCountry;

    /**
     * byCountry is forced to false here. It is public, so a caller who wants true must set it
     * after construction. The constructor also writes the language to the debug log.
     */
    public FetchFirstChargeConfigRequest(String kind, long timeStamp, String language, String identifier) {
        this.kind = kind;
        this.timeStamp = timeStamp;
        this.lang = language;
        this.identifier = identifier;
        this.byCountry = false;
        Logger2.debug("getAndroidFirstPaySKU language:" + language);
    }

    public String getKind() {
        return kind;
    }

    /**
     * Returns the inherited lang, so it reflects any later change to that field, not only the
     * constructor argument.
     */
    public String getLanguage() {
        return lang;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "kind: " + kind + "timeStamp: " + timeStamp + "language: " + lang;
    }
}
