package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The open int is sent as set by the caller. No value is checked here.
 */
public class P2pStatusParams extends SecureParams {
    @Expose
    @SerializedName("open")
    public int open;
}
