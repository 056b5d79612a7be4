/*
 * Request for a single medal's data, stamped with the construction time and the app language. It
 * does not extend SecureParams.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedalParams {

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("language")
    private String language;

    @Expose
    @SerializedName("medalId")
    private int medalId;

    public MedalParams(int medalId) {
        this.medalId = medalId;
        // The timestamp is in milliseconds since the epoch, and both it and the language are fixed
        // at construction.
        this.timestamp = System.currentTimeMillis();
        this.language = LocaleHelper.getAppLanguage();
    }


}
