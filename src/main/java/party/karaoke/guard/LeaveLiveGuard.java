/*
 * Decides whether the user may leave the current live room, showing a toast whenever it refuses.
 * The check runs only while RtmRoomManager reports a positive stream id, and it reads the guest
 * seat state from GlobalBizMgr; callers go through INSTANCE and treat true as "stay in the room".
 */
package party.karaoke.guard;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.party.karaoke.audience.GuestSeatPos;

import com.chika.live.R;

import org.jetbrains.annotations.NotNull;

import toast.ToastUtils;

/**
 * 离开直播拦截管理类
 */
public final class LeaveLiveGuard {

    @NotNull
    public static final LeaveLiveGuard INSTANCE = new LeaveLiveGuard();

    public final boolean isLeaveBlocked() {
        if (RtmRoomManager.getStreamId() > 0) {
            GuestSeatPos guestSeatPos = (GuestSeatPos) GlobalBizMgr.getInstance().get(4);
            // With no seat object registered, nothing blocks leaving.
            if (guestSeatPos == null ) {
                return false;
            }
            // Tested first, so a video-connected guest sees the generic tip whatever seat position
            // they hold.
            if(guestSeatPos.isVideoConnected()) {
                new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.tip_cant_leave_live)).show();
                return true;
            }

            // Must run before the > 0 check: pos 9 or higher shows the singer toast, pos 3 shows
            // the generic tip, and pos 0 falls through to false.
            if (guestSeatPos.getPos() >= 9) {
                new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.ktv_singer_join_toast)).show();
                return true;
            }

            if (guestSeatPos.getPos() > 0) {
                new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.tip_cant_leave_live)).show();
                return true;

            }
        }

        return false;
    }

    private LeaveLiveGuard() {
    }

}
