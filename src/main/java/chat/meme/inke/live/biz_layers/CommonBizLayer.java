/*
 * Handles room-wide behaviour of a live room: the follow-then-close push guide, game-spread and
 * "more" operations, back presses, and attaching the gift manager. Outside the cast activity, the
 * constructor registers with EventBus and attaches GiftManager; onDestroy unregisters it and
 * onReleaseResource detaches the manager. When a follow event for the current anchor arrives, the
 * anchor's details are stored in GlobalBizMgr slot 10 and in preferences. On close,
 * onInterceptCloseDialog checks them through shouldShowFollowPush and may show the follow guide
 * dialog instead of closing.
 */
package chat.meme.inke.live.biz_layers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.model.LongFlagsHolder;
import app.room.layer.CloseInterceptorHelper;
import app.room.layer.MoreFunctionHelper;
import app.util2.PreferenceStore2;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.fragment.BottomSheetWebFragment;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.core.layer.CloseInterceptor;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.live.guide.FollowPushGuideDialog;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.push.PushGuideManager;
import chat.meme.inke.utils.Triple;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import gift.GiftManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonBizLayer extends BaseNettyBizLayer<Void> implements CloseInterceptor, MoreFunction {
    /**
     * Kept so that onLeaveRoom can dismiss the dialog if it is still showing.
     */
    private FollowPushGuideDialog followGuideDialog;

    public CommonBizLayer(@NonNull FragmentActivity context) {
        super(context);
        // The cast activity skips both steps, and onReleaseResource makes the same check before
        // detaching. The isRegistered check matters because EventBus throws when the same
        // subscriber registers twice.
        if (!isCastActivity()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            GiftManager.getInstance().attach();
        }
    }

    /**
     * 是否显示push最后一次确认
     */
    private boolean shouldShowFollowPush() {
        if (isCastActivity()) {
            return false;
        }
        // True only when the guide manager allows the guide and the recorded follow uid equals the
        // current anchor's uid. The in-memory Triple in slot 10 wins; the saved last_follow_uid is
        // used only when the slot holds no Triple. For example, after following anchor 42, closing
        // 42's room returns true and closing room 7 returns false. A Triple whose third value is
        // not a Long yields uid 0 and so false.
        boolean confirmGuide = PushGuideManager.shouldShowFollowPushGuide();
        if (confirmGuide) {
            Object object = GlobalBizMgr.getInstance().get(10);
            long uid = 0;
            if (object instanceof Triple) {
                Object oid = ((Triple) object).third;
                uid = oid instanceof Long ? (Long) oid : 0;
            } else {
                uid = PreferenceStore2.getInstance().getLong("last_follow_uid", 0);
            }
            return uid != 0 && uid == getUid2();
        }
        // Reached only when confirmGuide is false, so this always returns false.
        return confirmGuide;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 关注当前主播后记录主播信息，供关闭直播间时的推送引导使用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder even) {
        // Acts only for a follow event whose time field equals the current anchor uid, and only
        // while notifications are off and the first push guide is allowed.
        if (even.flagB && even.time == getUid2()) {
            if (!PushGuideManager.getInstance().isNotificationEnabled() && PushGuideManager.shouldShowFirstPushGuide()) {
                if (streamFeed != null) {
                    // The cover image is preferred; the portrait is the fallback when there is no
                    // cover.
                    String url = streamFeed.getCoverUrl() != null ? streamFeed.getCoverUrl() : streamFeed.getPortraitUrl();
                    String streamerNick = streamFeed.getNickname();

                    // The uid goes in the third position, which is where shouldShowFollowPush
                    // reads it. The same values are also saved to preferences so the guide works
                    // after memory is cleared.
                    GlobalBizMgr.getInstance().put(10, Triple.of(streamerNick, url, getUid2()));

                    PreferenceStore2.getInstance().putString("last_follow_nick", streamerNick);
                    PreferenceStore2.getInstance().putString("last_follow_url", url);
                    PreferenceStore2.getInstance().putLong("last_follow_uid", getUid2());
                }
                // The count goes up even when streamFeed is null and nothing was recorded.
                PreferenceStore2.getInstance().putInt("follow_cast_count", PreferenceStore2.getInstance().getInt("follow_cast_count", 0) + 1);
            }
        }
    }

    @Override
    public boolean onInterceptCloseDialog(final Runnable close) {
        if (shouldShowFollowPush()) {
            followGuideDialog = new FollowPushGuideDialog();
            followGuideDialog.setOnRejectListener(new FollowPushGuideDialog.OnRejectListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onReject() {
                    if (close != null) {
                        close.run();
                    }
                }
            });
            // showNow adds the dialog at once rather than waiting for a later fragment
            // transaction.
            followGuideDialog.showNow(getFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Dismisses only a dialog that is showing. It uses dismissAllowingStateLoss because
        // leaving can happen after the activity has saved its state; any exception is printed and
        // ignored.
        if (followGuideDialog != null && followGuideDialog.getDialog() != null && followGuideDialog.getDialog().isShowing())
            try {
                followGuideDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        if (!isCastActivity()) {
            GiftManager.getInstance().detach();
        }
    }

    @Override
    public boolean onTriggerOperation(LiveRoomJumpType jumpType, LiveRoomActBean actBean) {
        // Game-spread operations with a non-empty URL are consumed here. App scheme URLs are
        // routed inside the app, and others open in a bottom-sheet web page with a title. All
        // other cases go to the shared helper.
        if (jumpType == LiveRoomJumpType.GAMESPREAD && actBean != null
                && !TextUtils.isEmpty(actBean.targetUrl)) {
            if (SchemeUri.isMemeUrl(actBean.targetUrl)) {
                SchemeRouter.handleUrlOnMain(getContext(), actBean.targetUrl);
            } else {
                BottomSheetWebFragment webFragment = new BottomSheetWebFragment();
                webFragment.setUrl(actBean.targetUrl);
                webFragment.setShowTitle(true);
                webFragment.show(getFragmentManager(), "RoomOperateCode.GAMESPREAD");
            }
            return true;
        }
        return MoreFunctionHelper.handleTriggerOperation(this, jumpType, actBean);
    }

    @Override
    public boolean onBackPressed() {
        // Back presses go through the shared close-interceptor helper, with this layer as the
        // interceptor.
        return CloseInterceptorHelper.handleBackPressed(this);
    }

    @Override
    public boolean onTriggerFunction(int f) {
        return MoreFunctionHelper.handleTriggerFunction(this, f);
    }

    @Override
    public void onReceiveNettyText(String ui, String txt, int type, long bornTimestamp) {
        // Adds nothing and only forwards to the base class.
        super.onReceiveNettyText(ui, txt, type, bornTimestamp);
    }
}
