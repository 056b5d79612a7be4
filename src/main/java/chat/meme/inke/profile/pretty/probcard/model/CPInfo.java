/*
 * Gson-mapped holder whose cpInfo field wraps one nested CpUser with uid, portrait, nick and
 * invisible values. @Keep stops code shrinking from stripping these reflection-filled classes.
 */
package chat.meme.inke.profile.pretty.probcard.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CPInfo {
    @SerializedName("cpInfo")
    public CpUser cpInfo;

    public static class CpUser {

        @SerializedName("uid")
        public long uid;

        @SerializedName("portrait")
        public String portrait;

        @SerializedName("nick")
        public String nick;

        @SerializedName("invisible")
        public int invisible;
    }
}
