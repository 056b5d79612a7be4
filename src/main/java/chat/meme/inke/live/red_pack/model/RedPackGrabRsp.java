package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

@Keep
public class RedPackGrabRsp {

    // 0 成功
    // 1 限家族用户
    // 2 分享可领
    // 3 礼物
    // 4 等级限制
    public int grabCode;

    /**
     * callBackGrab shows the empty result when this is zero or less.
     */
    public int count;
}
