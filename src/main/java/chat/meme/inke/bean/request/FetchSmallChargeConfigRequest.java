/*
 * Adds only a device value, 0 by default, to SecureParams. toString prints it together with the
 * inherited lang field.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchSmallChargeConfigRequest extends SecureParams {

    @Expose
    @SerializedName("device")
    public int device = 0;


    @Override
    public String toString() {
        return "device: " + device + "language: " + lang;
    }
}
