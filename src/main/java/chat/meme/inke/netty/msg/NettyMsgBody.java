/*
 * Generic pair of an action string and a typed payload, both null until set; the caller fixes
 * DATA.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

@Keep
public class NettyMsgBody<DATA> {
    public String getAction() {
        return action;
    }

    public DATA getData() {
        return data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(DATA data) {
        this.data = data;
    }

    private String action;
    private DATA data;
}
