/*
 * Shows a slide-in bubble that invites the viewer to take a mic seat in a party room, and runs the
 * join flow when its button is tapped. The bubble is scheduled through showInviteTask in one of
 * two ways: 10 seconds after the cloud-control mic switch is on, or at once when an RTM message
 * addressed to partyInviteMic arrives, which also moves inviteState to the show state. Once the
 * bubble starts animating in, hideInviteTask is queued to remove it after 15 seconds. Tapping it
 * hides the bubble, checks the room data, requests record-audio permission and then joins a video
 * chat or a plain party chat. Both tasks run on the main-thread executor, and leaving the room or
 * destroying the layer cancels both.
 */
package chat.meme.inke.live.guide;

import imaging.ImageRequestOptions;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.model.IntHolderF;
import app.tourist.TouristManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.down.MultiFileDownloadCallback;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.core.P2PRTMReceiver;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import callback.PermissionCallback;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtils;

/**
 * 房主邀请观众上麦气泡控制
 */
public class PartyInviteBizLayer extends BaseRtmBizLayer<Void> implements P2PRTMReceiver<Void>, IGroupChatListener.GroupChatJoinViewPresenter {
    /**
     * The name handed to the base layer and compared with the RTM target in onReceiveRtmText; only
     * messages sent to this name open the bubble.
     */
    private static final String INVITE_MIC = "partyInviteMic";
    /**
     * Wait before a cloud-controlled show; an RTM invite skips it.
     */
    private static final int DELAY_MILLISECONDS = 10000;
    /**
     * Visible time, counted from the start of the enter animation, not from the tap or message.
     */
    private static final int SHOW_TIME = 15000;
    private static final int CONTROL_STATE_IDLE = 0;
    // 是否显示麦位邀请的视图
    private static final int CONTROL_STATE_SHOW = 1;
    /**
     * Reset to idle on live-ready and leave, set to show only by an invite message; joinResult and
     * joinChatByParty both read it.
     */
    private int inviteState = CONTROL_STATE_IDLE;

    /**
     * Inflated at most once: after inflate the stub has no parent, so inflateInviteView returns
     * early.
     */
    private ViewStub inviteStub;
    /**
     * Null until the first show; afterwards kept and toggled between VISIBLE and GONE instead of
     * re-inflated.
     */
    @Nullable
    private View inviteView;
    /**
     * Found inside the inflated layout and filled with the stream cover image on each show.
     */
    @Nullable
    private MeMeDraweeView portraitView;

    protected CloudControlVM cloudControlVM;
    private ChatRoomVM chatRoomVM;

    private IGroupChatListener.GroupChatPresenter groupChatPresenter;

    public PartyInviteBizLayer(@NonNull FragmentActivity activity) {
        super(activity, 106, INVITE_MIC);
    }

    @Override
    public void onViewReady(@NonNull View rootView) {
        inviteStub = rootView.findViewById(R.id.party_invite_stub);
        // The presenter is bound to the activity lifecycle and reports back through joinResult,
        // because this layer is its view.
        groupChatPresenter = new GroupChatJoinPresenter(activity, this, activity.getLifecycle());
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        // Only the second room type uses the bubble; for other rooms the ViewModels stay null, so
        // isCurrentUserGuest returns true and no join starts.
        if (!isRoomTypeSecond() || activity == null || activity.isFinishing()) {
            return;
        }
        inviteState = CONTROL_STATE_IDLE;
        // Activity-scoped, so the same instances are shared with other layers of this activity.
        chatRoomVM = new ViewModelProvider(activity).get(ChatRoomVM.class);
        cloudControlVM = new ViewModelProvider(activity).get(CloudControlVM.class);
        // 云控开关打开时延迟显示邀请气泡
        cloudControlVM.getMicEnabledData().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean micEnabled) {
                if (micEnabled == null) {
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (micEnabled && isRoomTypeSecond()) {
                    // Cancelling before posting keeps at most one pending show: if the switch
                    // turns on twice within 10 seconds, the timer restarts from the second change.
                    StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(showInviteTask);
                    StreamingApplication.getInstance2().getAppExecutors().mainThread().executeDelayed(showInviteTask, DELAY_MILLISECONDS);
                }
            }
        });
        // Also schedules from the current value; the cancel first means this and an observer
        // callback still leave a single pending show.
        if (cloudControlVM.isMicEnabled()) {
            StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(showInviteTask);
            StreamingApplication.getInstance2().getAppExecutors().mainThread().executeDelayed(showInviteTask, DELAY_MILLISECONDS);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        if (!isRoomTypeSecond()) {
            return;
        }
        // Without this reset a later joinResult could still treat the user as invited.
        inviteState = CONTROL_STATE_IDLE;
        if (inviteView != null) {
            inviteView.setVisibility(View.GONE);
        }
        StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(hideInviteTask);
        StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(showInviteTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(hideInviteTask);
        StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(showInviteTask);
    }

    @Override
    public void onReceiveRtmText(String from, String to, int msgId,
                                 long timestamp) {
        // An invite drops any delayed cloud-control show and marks the state; if the bubble is
        // already visible only the state changes and its running hide timer keeps counting.
        if (TextUtils.equals(to, INVITE_MIC)) {
            StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(showInviteTask);
            inviteState = CONTROL_STATE_SHOW;
            if (inviteView == null || inviteView.getVisibility() != View.VISIBLE) {
                StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(showInviteTask);
            }
        }
    }

    private final Runnable showInviteTask = new Runnable() {
        @Override
        public void run() {
            // Posted with a delay, so the task can fire after the activity has closed.
            if (!isActivityFinished()) {
                inflateInviteView();
                if (portraitView != null && streamFeed != null) {
                    // 设置头像
                    ImageLoader.with(portraitView)
                            .options(new ImageRequestOptions()
                                    .setRoundAsCircle(true))
                            .load(streamFeed.getCoverUrl());
                }
                // Null when the stub is missing, so there is nothing to animate.
                if (inviteView == null) {
                    return;
                }
                startViewAnimation(inviteView, createEnterAnimation(), new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        super.onAnimationStart(animation);
                        // The view was left GONE after inflate, so it becomes visible as the
                        // animation begins; the 15-second hide is queued from this moment.
                        inviteView.setVisibility(View.VISIBLE);
                        // 15s后自动消失
                        StreamingApplication.getInstance2().getAppExecutors().mainThread().executeDelayed(hideInviteTask, SHOW_TIME);
                    }
                });
            }
        }
    };

    private final Runnable hideInviteTask = new Runnable() {
        @Override
        public void run() {
            if (!isActivityFinished()) {
                hideInviteView();
            }
        }
    };

    /**
     * A null animation (no context) leaves the view untouched, keeping its current visibility.
     * fillAfter keeps the final frame after the animation ends.
     */
    private void startViewAnimation(@NonNull View view, Animation animation, Animation.AnimationListener animationListener) {
        if (animation == null) {
            return;
        }
        view.clearAnimation();
        view.setAnimation(animation);
        animation.setFillAfter(true);
        animation.setAnimationListener(animationListener);
        animation.start();
    }

    /**
     * Returns null without a context, which startViewAnimation treats as do nothing.
     */
    private Animation createEnterAnimation() {
        if (getContext() == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(getContext(), R.anim.anim_in_from_left);
    }

    private Animation createExitAnimation() {
        if (getContext() == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(getContext(), R.anim.anim_out_from_right);
    }

    private void inflateInviteView() {
        if (inviteStub == null || inviteStub.getParent() == null) {
            return;
        }
        if (inviteView == null) {
            inviteView = inviteStub.inflate();
            // Stays hidden until the enter animation starts, so it never flashes unanimated.
            inviteView.setVisibility(View.GONE);
            // 头像布局
            portraitView = inviteView.findViewById(R.id.cast_portrait_view);
            inviteView.findViewById(R.id.voice_join_button).setOnClickListener(view -> onJoinButtonClick(view));
        }
    }

    private LegacyPermissionRequest permissionHelper;

    private void onJoinButtonClick(View view) {
        // Guests are stopped before anything else, so a guest tap leaves the bubble showing.
        if (TouristManager.getInstance().blockGuestOperation(getActivity3())) {
            return;
        }
        // Taps on a bubble that is already gone are ignored.
        if (inviteView.getVisibility() != View.VISIBLE) {
            return;
        }
        AnalyticsTracker.trackBasicEvent("roomsay_join_click", 0L, 0L, "", "", 0L, "");
        // Hiding comes before the guest check, so even a tap that does not join dismisses the
        // bubble.
        hideInviteView();
        if (isCurrentUserGuest()) {
            return;
        }
        // Request code 1001 with record-audio; on rationale it asks again with the two explanatory
        // strings and returns true, and on grant it runs tryJoinParty.
        permissionHelper = LegacyPermissionRequest.create().setActivity(activity).setRequestCode(1001).setPermissions(android.Manifest.permission.RECORD_AUDIO).setCallback(new PermissionCallback() {
            @Override public boolean onShowRationale(int requestCode, @NonNull List<String> deniedPermissions) {
                if (permissionHelper != null && activity != null && !activity.isFinishing()) {
                    permissionHelper.requestWithCallback(activity, this, deniedPermissions, activity.getString(R.string.multi_in), activity.getString(R.string.audio_permission));
                }
                return true;
            }

            @Override public void onGranted(int requestCode) {
                super.onGranted(requestCode);
                tryJoinParty();
            }
        });
        permissionHelper.retryRequest();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The audio request (code 1001) is answered through permissionHelper's callback, whose
        // onGranted joins once on a grant; no other request's result joins.
    }

    /**
     * Treated as guest, so no join, whenever room data is not loaded. The seat toast for pos 9 or
     * higher does not affect the result, which comes only from isGuest.
     */
    private boolean isCurrentUserGuest() {
        // 确保不会获取不到房间数据
        if (chatRoomVM == null || chatRoomVM.getPartyLiveRoomData() == null || chatRoomVM.getPartyLiveRoomData().getValue() == null) {
            return true;
        }
        if (chatRoomVM.getPartyLiveRoomData().getValue().myData != null && chatRoomVM.getPartyLiveRoomData().getValue().myData.pos >= 9) {
            Toast.makeText(getContext(), R.string.ktv_singer_join_toast, Toast.LENGTH_SHORT).show();
        }
        return chatRoomVM.getPartyLiveRoomData().getValue().isGuest;
    }

    private void tryJoinParty() {
        // 隐身不可上麦
        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.noble_hidesetting_live1).show();
            return;
        }
        if (groupChatPresenter == null) {
            return;
        }
        // Fifth room type: audio is required. Example: audio granted and camera denied gives
        // joinPartyVideoChat(true, 0) at once; with both granted, resources are checked first.
        if (isRoomTypeFifth()) {
            boolean hasCameraPermission = LegacyPermissionRequest.create().hasPermissions(activity, android.Manifest.permission.CAMERA);
            boolean hasAudioPermission = LegacyPermissionRequest.create().hasPermissions(activity, android.Manifest.permission.RECORD_AUDIO);
            if (!hasAudioPermission) {
                // 没有音频权限则不加入
                return;
            }
            if (!hasCameraPermission) {
                int buttonVisibility = 0;
                // 没有摄像头权限时直接加入视频聊天
                groupChatPresenter.joinPartyVideoChat(!hasCameraPermission, buttonVisibility);
            } else {
                // If a download is already running, only the initializing toast shows and this tap
                // does not join.
                DownResourceManager.getInstance().setFlags(true, false);
                if (DownResourceManager.getInstance().isRunning()) {
                    showInitializingToast();
                    return;
                }
                // The check answers through startDownloadAndJoin, handed over inside a
                // SoftReference.
                DownResourceManager.getInstance().checkAsync(new SoftReference<>(this::startDownloadAndJoin));
            }
        } else {
            // Other room types join the party chat, passing the current inviteState along with 8.
            groupChatPresenter.joinChatByParty(8, inviteState);
        }
    }

    private void showInitializingToast() {
        ToastUtils
                .makeText(getContext(), R.string.videoparty_initialize, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * When a download is needed, this marks the manager running, registers a callback that clears
     * running on success and unregisters itself on completion, then starts the download; the join
     * call appears only in the other branch. Without a download, it shows the toast through
     * executeInCached and joins video with the camera flag false.
     */
    private void startDownloadAndJoin(boolean needDownload) {
        if (needDownload) {
            DownResourceManager.getInstance()
                    .setRunning(true);
            MultiFileDownloadCallback multiFileDownloadCallback = new MultiFileDownloadCallback(
                    DownResourceManager.getInstance().getSkippedCount(),
                    DownResourceManager.getInstance().getDownloadCount(),
                    new MultiFileDownloadCallback.MultiFileCallbackListener() {

                        @Override
                        public void onSuccess() {
                            DownResourceManager.getInstance()
                                    .setRunning(false);
                        }
                    });
            multiFileDownloadCallback.setCompleteCallback(() -> releaseDownloadCallback(multiFileDownloadCallback));
            DownResourceManager.getInstance()
                    .addCallback(multiFileDownloadCallback);
            DownResourceManager.getInstance()
                    .download(true);
        } else {
            executeInCached(this::showInitializingToast);
            groupChatPresenter.joinPartyVideoChat(false, 0);
        }
    }

    /**
     * Static, so the completion lambda captures only the callback, not the layer.
     */
    private static void releaseDownloadCallback(MultiFileDownloadCallback multiFileDownloadCallback) {
        DownResourceManager.getInstance()
                .removeCallback(multiFileDownloadCallback);
    }

    private void hideInviteView() {
        if (inviteView == null) {
            return;
        }
        // Cancelling the pending auto-hide stops a tap and the timer from both running the exit
        // animation.
        StreamingApplication.getInstance2().getAppExecutors().mainThread().cancel(hideInviteTask);
        startViewAnimation(inviteView, createExitAnimation(), new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // GONE is set only when the exit animation ends, so the view stays VISIBLE while
                // it slides out.
                inviteView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void joinResult(CodeFpnnResponse response) {
        // A null response posts no event and shows no toast.
        if (response == null) {
            return;
        }
        // Code 1 while invited gives the no-seat toast; otherwise fifth-type rooms get
        // multi_toast3. Every non-null response posts IntHolderF(3) on the default EventBus.
        if (inviteState > CONTROL_STATE_IDLE && response.code == 1) {
            Toast.makeText(getContext(), R.string.partyroom_toast_noseat, Toast.LENGTH_SHORT).show();
        } else if (isRoomTypeFifth()) {
            Toast.makeText(getContext(), R.string.multi_toast3, Toast.LENGTH_SHORT).show();
        }
        EventBus.getDefault().post(new IntHolderF(3));
    }

    /**
     * No-op listener, so the anonymous subclasses override only the callback they need.
     */
    private static class AnimationListenerAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
