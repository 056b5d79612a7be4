/*
 * Authentication uplink with fixed type 1. setData serializes an AuthData with Gson into the body
 * string, so later changes to that AuthData object do not reach the message.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

import com.google.gson.Gson;

/**
 * 客户端认证包
 */
@Keep
public class UpLinkAuth extends UpLinkBase {

    private String body;

    public int getType() {
        return type;
    }

    private final int type = 1;

    public void setData(AuthData data) {
        // A null data argument throws NullPointerException here.
        this.body = data.toJson();
    }

    @Keep
    public static class AuthData {
        public String userToken;
        /**
         * 是否为重连
         */
        public boolean isReconn;

        String toJson() {
            return new Gson().toJson(this);
        }
    }
}
