/*
 * Data for one red pack pickup: who received it and how much, its type and subType, its status,
 * the sender, and titles keyed by platform string.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import java.util.TreeMap;

@Keep
public class NettyRedPackGetData {

    public long uid;

    public String nick;

    // 前端空壳用户 invisible = 1
    public int invisible;

    public long amount;

    public String portrait;

    public int type;

    public int subType;

    // 多端红包数据
    public RedPackSenderUser sender;

    public int status;

    public TreeMap<String, String> platformTitle; // 屏幕信息
}
