/*
 * Carries the same watch request fields as WatchParams, but on top of SecureParamsSync, so the
 * ciphertext can be made once with syncEncrypt and then reused by getParams; every field must be
 * set before syncEncrypt, since later changes are not reflected.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.LocaleHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WatchParamsSync extends SecureParamsSync {

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("count")
    private int count = 1;

    @Expose
    @SerializedName("isFirst")
    private boolean isFirst = false;

    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("viewer_language")
    public String viewer_language = LocaleHelper.getDeviceLanguage();

    /**
     * Passes false because encrypting in the base constructor would run before this class's field
     * initializers, sending count 0 and a null viewer_language instead of 1 and the device
     * language.
     */
    public WatchParamsSync() {
        super(false);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    /**
     * A null action is ignored, keeping any action set earlier.
     */
    public void setAction(WatchStreamAction action) {
        if (action != null)
            this.action = action.getDescription();
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public boolean isFirst() {
        return isFirst;
    }
}
