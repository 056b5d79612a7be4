/*
 * Constants for red pack type, subType, pickup status and grab result codes; the GRAB_CODE values
 * are the ones BaseRedPackFragment.callBackGrab switches on, and 0 means success.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

@Keep
public class RedPackType {

    public static final int TYPE_MEME = 0; // 0: 普通红包

    /**
     * Shares the value 0 with TYPE_MEME but applies to subType, not type.
     */
    public static final int TYPE_MEME_SUB_TYPE_LEVEL = 0; // 0: 普通红包 等级

    public static final int TYPE_MEME_SUB_TYPE_SHARE = 1; // 1: 分享红包

    public static final int TYPE_FAMILY = 1; // 1: 厅主权限

    public static final int TYPE_SHARE = 2; // 2: 分享

    public static final int TYPE_GIFT = 3; // 3: 礼物

    public static final int RED_PACK_STATUS_UN_GET = 0;

    public static final int RED_PACK_STATUS_GET = 1;

    // 0 成功
    public static final int GRAB_CODE_SHARE = 2; // 2 分享可领

    public static final int GRAB_CODE_FAMILY = 1; // 1 家族红包

    public static final int GRAB_CODE_GIFT = 3; // 3 礼物

    public static final int GRAB_CODE_LEVEL = 4; // 4 等级限制
}
