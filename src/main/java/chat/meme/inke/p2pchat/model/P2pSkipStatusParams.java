package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The status int is sent as set by the caller. No value is checked here.
 */
public class P2pSkipStatusParams extends SecureParams {
    @Expose
    @SerializedName("status")
    public int status;
}
