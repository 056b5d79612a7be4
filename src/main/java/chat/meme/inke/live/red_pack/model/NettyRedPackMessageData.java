/*
 * Payload announcing a red pack: grab threshold, type, anchor, display duration, schema, sender
 * and titles keyed by platform string.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import java.util.TreeMap;

@Keep
public class NettyRedPackMessageData {

    public int canGrabMin;

    public int type;

    public long anchorId;

    public int showDuration;

    public String schema; // 多端红包字段

    public RedPackSenderUser sender;

    public TreeMap<String, String> platformTitle; // 屏幕信息
}
