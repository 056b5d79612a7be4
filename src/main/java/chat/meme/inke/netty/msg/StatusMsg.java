/*
 * Immutable wrapper around a single status code fixed at construction.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

@Keep
public class StatusMsg implements INettyMsg{
    public final int code;

    public StatusMsg(int code) {
        this.code = code;
    }
}
