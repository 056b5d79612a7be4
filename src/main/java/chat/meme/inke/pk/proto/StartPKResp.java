/*
 * Response to starting a PK: a result code to compare with the RESPONSE_CODE constants, a timeout,
 * and the rival list, where each rival is given by nick and portrait.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartPKResp extends FpnnResponse {
    @Expose
    @SerializedName("code")
    public int code;

    public static class PkRival {
        @Expose
        @SerializedName("nick")
        public String nick;

        @Expose
        @SerializedName("portrait")
        public String portrait;

        /**
         * Labels the output PKUser, not PkRival, and puts both strings in single quotes.
         */
        @Override
        public String toString() {
            return "PKUser{" +
                    "nick='" + nick + '\'' +
                    ", portrait='" + portrait + '\'' +
                    '}';
        }
    }

    @Expose
    @SerializedName("timeout")
    public long timeout;

    /**
     * Stays null when the response omits the key, since Gson leaves absent fields unset.
     */
    @Expose
    @SerializedName("pkRivals")
    public List<PkRival> pkRivals;

    /**
     * Codes 1 to 3 and codes 120001 to 120005 are all compared against the one code field.
     */
    public static final int RESPONSE_CODE_INVITE_LIMIT = 1;
    public static final int RESPONSE_CODE_REJECT = 2;
    public static final int RESPONSE_CODE_LOW_VERSION = 3;
    public static final int RESPONSE_CODE_PKING = 120001;
	//已经被拉入连麦或者邀请其他人连麦
    public static final int RESPONSE_CODE_MATCHED_CALL = 120002;
    public static final int RESPONSE_CODE_MATCHED_BUSY = 120003;
    public static final int RESPONSE_CODE_NO_MEGA_PERMISSION = 120004;
    public static final int RESPONSE_CODE_NO_MEGA_PERMISSION_OPPOSITE = 120005;
}
