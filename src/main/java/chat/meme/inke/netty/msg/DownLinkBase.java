/*
 * Holds a downlink signal's numeric type, result code and raw string body on top of the shared
 * header fields. The body stays unparsed text, and toString renders these fields plus the header's
 * own output as quoted-key text.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

/**
 * 下行信令
 */
@Keep
public class DownLinkBase extends NettyHeader {

    private int type;

    private int code;

    private String body;

    @Override
    public String toString() {
        return "\"DownLinkBase\":{" +
            super.toString() +
            ",\"type\":" + type +
            ", \"code\":" + code +
            ", \"body\":" + body +
            '}';
    }

    public <DATA> NettyMsgBody<DATA> getBody() {
        // Returns null in this class; the raw body text is read through getBodyString.
        return null;
    }

    public String getBodyString() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public void setBodyString(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }
}
