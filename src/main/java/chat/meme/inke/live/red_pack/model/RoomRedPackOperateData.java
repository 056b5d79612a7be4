/*
 * Messenger subclass that carries a single LiveRoomActBean in redPackBean.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.LiveRoomActBean;

import bizdata.BaseMessager;

@Keep
public class RoomRedPackOperateData extends BaseMessager {

 public LiveRoomActBean redPackBean;
}
