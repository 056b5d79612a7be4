/*
 * Shows a keep-alive check dialog when an RTM message for the current live arrives, and ends the
 * live if the user does not confirm in time. The base layer is built with 106 and "chat" and
 * decodes messages into RoomAliveCheck using getTypeToken, then onReceiveRtmObj filters them and
 * hands one to showNoticeDialog. The dialog's onDeath dispatches layer events 4, 5 and 6 to stop
 * the live, while onAlive does nothing.
 */
package chat.meme.inke.live.heartbeat.alive;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.rtm.core.P2PRTMReceiver;

import com.google.gson.reflect.TypeToken;

import app.room.layer.LayerManager;

/**
 * 直播走 RTM 消息通道保活
 */
public class AliveCheckBizLayer extends BaseRtmBizLayer<AliveCheckBizLayer.RoomAliveCheck>
        implements P2PRTMReceiver<AliveCheckBizLayer.RoomAliveCheck> {

    private AliveNoticeDialog noticeDialog;
    private final TypeToken<RoomAliveCheck> typeToken = TypeToken.get(RoomAliveCheck.class);

    public AliveCheckBizLayer(@NonNull FragmentActivity activity) {
        super(activity, 106, "chat");
    }

    @Override
    public void onReceiveRtmObj(RoomAliveCheck roomAliveCheck, String cmd, int event, long ts) {
        if (isLifecycleInactive() || getActivity3() == null || getActivity3().isFinishing()) return;
        // Messages for another live id are dropped, and only room types sixth and second show the
        // check.
        if (roomAliveCheck == null || roomAliveCheck.liveId != RtmRoomManager.getStreamId()) return;
        if (!isRoomTypeSixth() && !isRoomTypeSecond()) return;
        // A dialog that is already showing is dismissed first, so at most one check is visible and
        // noticeDialog refers to the newest.
        if (noticeDialog != null && noticeDialog.getDialog() != null && noticeDialog.getDialog().isShowing())
            noticeDialog.dismissAllowingStateLoss();
        executeInCached(() -> showNoticeDialog(roomAliveCheck));
    }

    private void showNoticeDialog(RoomAliveCheck roomAliveCheck) {
        noticeDialog = new AliveNoticeDialog();
        noticeDialog.setCheckTime(roomAliveCheck.checkTime);
        noticeDialog.setCancelable(false);
        noticeDialog.setListener(new AliveNoticeDialog.OnAliveCheckListener() {

            @Override
            public void onAlive() {

            }

            @Override
            public void onDeath() {
                LayerManager.getInstance().dispatchEvent(4, "alive-check", 0L);
                if (communication != null) {
                    communication.exitLive();
                }
                // Without a start-cast response only event 4 and exitLive run; events 5 and 6 need
                // a started broadcast.
                if (casterVm == null || casterVm.getStartCastResponse() == null) return;
                // 主动finish时, 将id透传
                LayerManager.getInstance().dispatchEvent(5, null, getStreamId2());
                LayerManager.getInstance().dispatchEvent(6);
            }
        });
        // Any exception from showNow, such as showing after state was saved, is swallowed, and
        // that check is then not shown.
        try {
            noticeDialog.showNow(getFragmentManager(), null);
        } catch (Exception e) {
        }
    }

    @Override
    public TypeToken<RoomAliveCheck> getTypeToken() {
        return typeToken;
    }

    /**
     * 直播间存活检测
     */
    @Keep
    public static class RoomAliveCheck {
        long liveId;
        /**
         * Seconds allowed for confirmation; stays 60 when the message leaves the field out.
         */
        long checkTime = 60L;
    }
}
