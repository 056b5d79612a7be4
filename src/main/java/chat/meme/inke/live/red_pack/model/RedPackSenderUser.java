/*
 * Sender profile used by both the message and pickup payloads: id, nick, invisible flag, portrait,
 * level and count.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

@Keep
public class RedPackSenderUser {

    public long uid;

    public String nick;

    public int invisible;

    public String portrait;

    public int level;

    // 红包个数
    public int count;
}
