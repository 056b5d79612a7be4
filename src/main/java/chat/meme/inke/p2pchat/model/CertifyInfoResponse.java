/*
 * Certification and p2p chat settings response read by Gson: open flag, status, phone, voice and
 * video prices with their limits, level and skip status. The helper methods compare isOpened and
 * skipStatus with the constants declared at the top, and updateOpen changes isOpened only on this
 * object, without sending a request.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CertifyInfoResponse extends FpnnResponse {

    /**
     * Values for isOpened; isOpen compares against 1 and isBannedOpenP2P against 2.
     */
    public static final int OPEN_NO = 0;
    public static final int OPEN = 1;
    public static final int OPEN_BANNED = 2;

    public static final int STATUS_ONLINE = 0;
    public static final int STATUS_BUSY = 1;
    public static final int STATUS_OFFLINE = 2;

    public static final int CERTIFY_STATUS_NO = 0;
    public static final int CERTIFY_STATUS_ING = 1;
    public static final int CERTIFY_STATUS_SUCCESS = 2;
    public static final int CERTIFY_STATUS_FAIL = 3;

    /**
     * Only a skipStatus of 1 makes isSkip true; any other value, including 0, reads as not
     * skipped.
     */
    public static final int SKIP_BIND = 1;

    @Expose
    @SerializedName("isOpened")
    public int isOpened;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("certPhone")
    public String certPhone;
    @Expose
    @SerializedName("radioPrice")
    public int radioPrice;
    @Expose
    @SerializedName("videoPrice")
    public int videoPrice;
    @Expose
    @SerializedName("chatLevel")
    public String chatLevel;
    @Expose
    @SerializedName("skipStatus")
    public int skipStatus;
    @Expose
    @SerializedName("needExperiences")
    public long needExperiences;

    @Expose
    @SerializedName("videoPriceLimit")
    public int videoPriceLimit;
    @Expose
    @SerializedName("radioPriceLimit")
    public int radioPriceLimit;

    @Expose
    @SerializedName("certStatus")
    public int certStatus;

    public boolean isBannedOpenP2P() {
        return isOpened == OPEN_BANNED;
    }

    public boolean isOpen() {
        return isOpened == OPEN;
    }


    public boolean isSkip() {
        return skipStatus == SKIP_BIND;
    }

    /**
     * Toggles isOpened between 1 and 0. An open 1 becomes 0, while 0 or banned 2 both become 1, so
     * one call loses the banned state.
     */
    public void updateOpen() {
        if (isOpen()) {
            this.isOpened = 0;
        } else {
            this.isOpened = 1;
        }
    }
}
