/*
 * Row model for a mall list with a title and itemType, plus one slot for each kind of item data.
 * ShopCardBuyDialog reads these slots by mallType and by null checks.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;

@Keep
public class GameMallListAdapterBean {
    public PrettyPreLoadData.BigFansEnters fansEnters;
    public GameMallListResp.GameMallItem shopInfo;
    public GameMallListResp.UserBackgroundInfo shopCardInfo;
    public PrettyPreLoadData.BackgroundData userBackgrounds;
    public PrettyPreLoadData.PortraitBorderData headerFrame;
    public PrettyPreLoadData.MedalData medalListData;
    public String title;
    public int itemType;
}
