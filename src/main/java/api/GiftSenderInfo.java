/*
 * Immutable holder for one gift send: the sender (id, name, head image, fans border), the gift
 * (item, id, name, count) and a node name. It can be used wherever a NodeExtension is expected.
 * Java serialization succeeds only if the runtime types of giftItem and fansBorderInfo are
 * serializable too.
 */
package api;

import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.NodeExtension;

import java.io.Serializable;

/**
 * 礼物发送者信息封装
 */
public class GiftSenderInfo implements Serializable, NodeExtension {

    /** 粉丝边框信息 */
    public final FansBorderInfo fansBorderInfo;
    /** 头像URL */
    public final String headImg;
    /** 用户昵称 */
    public final String userName;
    public final String nodeName;
    /** 礼物名称 */
    public final String giftName;
    /** 礼物ID */
    public final long giftId;
    /** 发送者ID */
    public final long userId;
    /** 礼物对象 */
    public final IGiftItem giftItem;
    /** 礼物数量 */
    public final int giftNums;

    /**
     * The argument order differs from the field order: ids and count come before the strings.
     * Swapping nodeNameValue and userNameValue still compiles, because both are Strings.
     */
    public GiftSenderInfo(IGiftItem item,
                          long giftIdValue, long userIdValue, int giftNumValue,
                          String nodeNameValue, String userNameValue,
                          String headImgUrl, String giftNameValue,
                          FansBorderInfo fansBorder) {
        this.giftItem = item;
        this.giftId = giftIdValue;
        this.userId = userIdValue;
        this.giftName = giftNameValue;
        this.fansBorderInfo = fansBorder;
        this.headImg = headImgUrl;
        this.userName = userNameValue;
        this.nodeName = nodeNameValue;
        this.giftNums = giftNumValue;
    }

    @Override
    public String toString() {
        // Prints only the user name, gift name, user id and gift id, under the labels giftTitle
        // and uid, which differ from the field names.
        return "GiftSenderInfo{userName='" + userName + "', giftTitle='" + giftName + "', uid=" + userId + ", giftId=" + giftId + "}";
    }
}
