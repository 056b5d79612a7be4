/*
 * Declares the red pack operations a presenter offers, namely listing, grabbing, setting and
 * checking status, and delivers their results through a CallBackRedPack registered with
 * setCallBackRedPack. The request methods return nothing, so results reach the caller only through
 * that callback.
 */
package chat.meme.inke.live.red_pack;

import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.live.red_pack.model.RedPackListRsp;
import chat.meme.inke.live.red_pack.model.RedPackResp;
import chat.meme.inke.live.red_pack.model.RedPackStatusResp;

import java.util.List;

public interface IRedPackPresenter {
    void cancelRedPackStatusRequest();

    void setCallBackRedPack(CallBackRedPack mCallBackRedPack);

    void redPackList(String rtcChannelId, long price, long hostId, int start, int limit);

    void redPackGrab(String rtc_channel_id, long red_packet_id, long host_id, int end);

    void redPackSet(long host_id, long count, int amount, int ver, int origin);

    void redPackStatus(long host_id, long packet_id);

    /**
     * Every method has an empty default body, so a listener overrides only the results it handles.
     */
    public interface CallBackRedPack {

        default void callBackStatus(RedPackStatusResp redPackStatusRsp) {
        }

        default void callBackGrab(RedPackGrabRsp redPackGrabRsp) {
        }

        default void callBackGrabError(int mCode) {
        }

        default void callBackRedPackSet(RedPackResp redPackRedPackSet) {
        }

        default void callBackList(List<RedPackListRsp.RedPackListData> list) {
        }
    }
}
