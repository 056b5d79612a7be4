package chat.meme.inke.im.mdouleImpl;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 礼物消息 类
 */
@Keep
public class ImGiftMessage implements Serializable {
    /**
     *  礼物ID
     */
    public String  giftId;
    /**
     *  礼物返回ID
     */
    public String  returnGiftId;
    /**
     *  礼物 数量
     */
    public String  giftNum;
    /**
     *  礼物 等级
     */
    public String  giftLevel;
    /**
     *  礼物价值
     */
    public String  giftvalue;
    /**
     * 货币的类型
     */
    public String  currencyType;
    /**
     * 礼物留言
     */
    public List<String> giftWords;

}
