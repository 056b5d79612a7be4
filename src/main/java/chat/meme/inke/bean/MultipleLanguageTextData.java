/*
 * Holds one text in traditional Chinese, English and simplified Chinese, plus an optional left
 * icon URL. getString picks the version that matches the app language reported by LocaleHelper.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultipleLanguageTextData {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("zh-tw")
    private String twString;

    @Expose
    @SerializedName("en")
    private String enString;

    @Expose
    @SerializedName("zh-cn")
    private String cnString;

    /**
     * The constructor does not set this, so only JSON fills it.
     */
    @Expose
    @SerializedName("leftIconUrl")
    private String leftIconUrl = null;

    public MultipleLanguageTextData(long id, String twString, String enString, String cnString) {
        this.id = id;
        this.twString = twString;
        this.enString = enString;
        this.cnString = cnString;
    }

    /**
     * Maps "zh-tw" to twString and "zh-cn" to cnString, while "en" and any other code fall back to
     * enString, so "ja" returns the English text. The chosen string is null if that language was
     * missing. A null language code throws NullPointerException, because switching on a null
     * String does.
     */
    public String getString() {

        String currentAreaCode = LocaleHelper.getAppLanguage();

        switch (currentAreaCode) {
            case "zh-tw":
                return twString;
            case "zh-cn":
                return cnString;
            case "en":
                return enString;
            default:
                return enString;
        }
    }

    public String getCnString() {
        return cnString;
    }

    public String getEnString() {
        return enString;
    }

    public long getId() {
        return id;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public String getTwString() {
        return twString;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
