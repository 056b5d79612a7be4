/*
 * Gson-mapped holder for the single host string of the funbank config entry.
 */
package chat.meme.inke.responsep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FunBankHostInfo {
    @Expose
    @SerializedName("host")
    public String host;
}
