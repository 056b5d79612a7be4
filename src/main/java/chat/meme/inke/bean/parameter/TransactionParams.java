/*
 * Paged request: a start offset and a fetch count supplied at construction, plus a language field
 * filled from the app language, the same source SecureParams uses for lang.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.utils.LocaleHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionParams extends SecureParams {

    @Expose
    @SerializedName("startOffset")
    public int startOffset;

    @Expose
    @SerializedName("fetchCount")
    public int fetchCount;

    @Expose
    @SerializedName("language")
    public String language;

    public TransactionParams(int startOffset, int fetchCount) {
        super();
        this.startOffset = startOffset;
        this.fetchCount = fetchCount;
        this.language = LocaleHelper.getAppLanguage();
    }
}
