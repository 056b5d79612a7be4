package chat.meme.inke.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.TickConfirmDialogHelper;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.public_message.OnSentMessageListener;
import chat.meme.inke.live.public_message.fans.LiveRoomCommentLimitDialog;
import chat.meme.inke.live.public_message.fans.OnRoomCommentLimitListener;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.pip.PictureInPictureService;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.prop.PropPresenter;
import chat.meme.inke.prop.PropUsedEvent;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.GuideHelper;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.logagent.LogAgent;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import actor.ActorLavaManager;
import api.InkeApi;
import groupchat.callbacks.GroupChatPipListener;
import certification.CertificationHelper;
import family.FamilyInfoFiller;
import app.audience.guide.AudienceGuideManager;
import room.MatcherType4096Matchers;
import app.liveopen.router.LiveOpenRouter;
import schedulers.WorkSchedulers;
import threads.MainSchedulers;
import toast.ToastUtil;
import views.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    private static final int PERMISSION_CODE = 1001;
    private static final int REQUEST_OVERLAY_PERMISSION = 7003;

    @Nullable
    ConstraintLayout bottomControlsLayout;
    @Nullable
    View closeGuideView;
    private int closeSource = 0;
    private boolean closeGuideShown = Boolean.FALSE;
    AnimatorSet fadeAnimatorSet;
    private boolean followSent = Boolean.FALSE;
    private boolean enteredPipMode;
    private boolean feedListShort = Boolean.FALSE;
    private int currentFeedIndex = 0;
    private int currentFeedIndex2 = 0;
    private int backFeedIndex = -1;
    View bottomBarView;
    View bottomButtonView;
    @Nullable
    private QuickCommentView quickCommentView;
    private View commentHintView;
    private TextView commentHintText;
    View leftGuideView;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();
    @BindView(R.id.root_view)
    ViewGroup rootView;
    Subscription feedSubscription;
    View backLabelView;
    /**
     * 从哪个直播间回来的
     */
    TextView backLabelText;

    @BindView(R.id.btn_audience_leave)
    View closeBtn;
    @BindView(R.id.live_follow)
    @Nullable
    View casterFollowView;
    private Runnable backTimeoutRunnable;

    private SpringAnimation springAnimation;

    private GroupChatPipListener groupChatListener;

    View rightPanelView;
    @Nullable
    LivePublicSentMessage publicMessageView;
    boolean inputPanelShown;
    private OnSentMessageListener sentMessageListener;
    private Runnable autoHideLeaveTask;

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // Type 4096 group rooms always request camera and audio together. Other rooms join party
        // chat straight away once audio is granted. Results come back with PERMISSION_CODE.
        if (MatcherType4096Matchers.Companion.isType4096Group(getRoomType())) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
        } else {
            if (LegacyPermissionRequest.create().hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                joinPartyChat();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
            }
        }
    }


    private void clearPendingRunnable() {
        if (null != uiHandler2 && quickCommentRunnable != null) {
            uiHandler2.removeCallbacks(quickCommentRunnable);
            quickCommentRunnable = null;
        }
        ActorLavaManager.release();
    }

    private void hideAndCancelAnimation() {
        if (leftGuideView != null) {
            leftGuideView.setVisibility(View.GONE);
        }
        if (null != fadeAnimatorSet) {
            fadeAnimatorSet.cancel();
        }
        unsubscribeQuietly(feedSubscription);
    }

    /**
     * Download resources are released only when both flags are set and the activity is not
     * finishing.
     */
    private void releaseDownloadResources(boolean releaseAll, boolean end) {
        if (!isFinishing() && end && releaseAll) {
            DownResourceManager.getInstance().release(true);
        }
    }

    /**
     * 重置切换位置
     */
    private void resetPlaybackIndices() {
        // backFeedIndex of -1 means there is no room to go back to.
        currentFeedIndex = 0;
        currentFeedIndex2 = 0;
        backFeedIndex = -1;
        isChatEnabled = true;
    }

    private void restoreReactionView(DialogInterface dialog) {
        reactionView.setReactionVisible(true);
        groupChatContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Before Android M there is no runtime overlay permission, so picture-in-picture starts
     * directly. Without the permission, the system settings screen opens and its result returns
     * with REQUEST_OVERLAY_PERMISSION. The player view is reset even when starting fails.
     */
    private void checkOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否开启了悬浮窗权限
                if (Settings.canDrawOverlays(this.getApplicationContext())) {
                    enterPictureInPicture();
                    resetPlayerView();
                } else {
                    //没有悬浮窗权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                }
            } else {
                enterPictureInPicture();
                resetPlayerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetPlayerView();
        }

    }

    /**
     * closeSource counts this user's likes in the room, and every tap reports to the server. Tap
     * 100 and tap 999 send their total as the count and broadcast a type 108 message carrying it.
     * Every other tap reports a count of 1, and only the very first tap also broadcasts a type 108
     * message.
     */
    private void sendLikeAction() {
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        WatchParams watchParams = new WatchParams();
        watchParams.setAction(WatchStreamAction.ACTION_LIKE);
        watchParams.setStreamId(roomId);
        closeSource += 1;
        if (closeSource == 100 || closeSource == 999) {
            watchParams.setCount(closeSource);
            restoreLayout();
            RTMMessage<String> message = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), "");
            message.longData = closeSource;
            message.setType(108);
            message.activeBadgeId = userInfo.activeBadgeId;
            message.invisible = userInfo.getInvisible();
            message.noble = userInfo.getNoble();
            message.userRole = userInfo.getUserRole();
            FamilyInfoFiller.fillRtmFamilyInfo(message, getCastUserInfo(), false);
            sendLikeReaction(message, closeSource);
            enqueueMessage2(message);
        } else {
            watchParams.setCount(1);
            ensureHeartCache();
            cacheManager.addLikedUser(LoginCache.getUid());
            if (closeSource == 1) {
                RTMMessage<String> message = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), "");
                message.longData = 1;
                message.setType(108);
                message.activeBadgeId = userInfo.activeBadgeId;
                message.invisible = userInfo.getInvisible();
                message.identitys = getLiveRoomIdentitys();
                message.noble = userInfo.getNoble();
                message.userRole = userInfo.getUserRole();
                FamilyInfoFiller.fillRtmFamilyInfo(message, getCastUserInfo(), false);
                sendLikeReaction(message, 1);
                enqueueMessage2(message);
            }
        }

        InkeApi.getInstance().watchStream2(watchParams, WorkSchedulers.computation(), MainSchedulers.mainThread(),
                new SimpleSubscriber<>(this));
        LiveShowActivity.trackEvent("live_room_like", "", "", 0L, "");


    }

    private void enableBottomViews() {
        if (bottomButtonView != null) {
            bottomButtonView.setAlpha(1f);
            bottomButtonView.setEnabled(true);
        }
        if (quickCommentView != null) {
            quickCommentView.setAlpha(1f);
            quickCommentView.setEnabled(true);
        }
    }


    /**
     * Only landscape rooms and YouTube rooms can rotate. The tracked value is 2 for switching to
     * portrait and 1 for switching to landscape.
     */
    private void toggleOrientation() {
        if (streamFeed2 != null && (streamFeed2.isLandScreenRoom() || isYoutubeRoom())) {
            // 横竖屏切换
            SettingsHandler.clearSwitchScreenFirst();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                DisplayUtil.setFullScreen(false, this);
                Analytics2.trackBasicEvent("vertical_screen_switch", roomId, lastActiveTime, "", "", 2L, "");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                DisplayUtil.setFullScreen(true, this);
                Analytics2.trackBasicEvent("vertical_screen_switch", roomId, lastActiveTime, "", "", 1L, "");
            }

        }
    }

    /**
     * 直播间管理菜单点击处理
     */
    private void onControlDialogClick(boolean isAdb, UserLiteInfo info, DialogInterface dialog, int itemId) {
        String actionUri = null;
        dialog.dismiss();
        if (2 == itemId) {
            userInfoDialog.report();
            actionUri = "report";
        } else if (0 == itemId) {
            setUserBanned(!isAdb, info.getUid());
            if (!isAdb) {
                actionUri = "ban";
            }
        } else if (1 == itemId) {
            TickConfirmDialogHelper.showTickConfirmDialog(this, result -> showUserCard(info, result));
            userInfoDialog.dismiss();
            actionUri = "kick";
        }
        if (!TextUtils.isEmpty(actionUri)) {
            LiveShowActivity.trackEvent("control_live_room", actionUri, "", 0, info == null ? "" : String.valueOf(info.getUid()));
        }
    }

    private void showCloseButton() {
        // The pending auto-hide is cancelled so it cannot hide the close button after it has been
        // shown.
        if (closeBtn != null && bottomControlsLayout != null) {
            closeBtn.setVisibility(View.VISIBLE);
            bottomControlsLayout.setVisibility(View.GONE);
            if (autoHideLeaveTask != null) {
                StreamingApplication.mainHandler.removeCallbacks(autoHideLeaveTask);
            }
        }
    }

    private void hideCommentHints(boolean hideGuide) {
        // When quickCommentView exists, the hint views are expected to exist too.
        if (quickCommentView == null) return;
        commentHintView.setVisibility(View.GONE);
        commentHintText.setVisibility(View.GONE);
        quickCommentView.hideGuide(hideGuide);
    }

    /**
     * 关注guide
     */
    private void onFollowGuideResult(FollowAnimView followAnimView, boolean needFollow) {
        // Following ends the guide for good, while declining brings the follow button back.
        if (needFollow) {
            SettingsHandler.setFollowGuideAnchor("");
            GuideHelper.getInstance().setEnabled(false);
            Analytics2.trackBasicEvent("newcomer_guide_follow", 0L, 0L, "", "", 0L, "");
        } else {
            casterFollowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 把画中画状态同步到群聊入口
     */
    private void applyPipGroupChatState() {
        // This runs only when the room was opened from picture-in-picture. A state of -1 is
        // replaced by 2 before it is pushed to the group chat views.
        if (!isFromPipMode()) return;
        try {
            int state = PipManager.getInstance().getPipState();
            if (state == -1) {
                state = 2;
            }
            if (groupChatJoinDialog != null) {
                groupChatJoinDialog.setPipState(state);
            }
            if (isLudoRoomType() && null != groupChatEntranceView) {
                groupChatEntranceView.setPipState(state);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier listener is removed first, so repeated calls leave a single listener registered
     * for game rooms.
     */
    private void registerGroupChatListener() {
        if (isGameRoomType()) {
            if (groupChatListener != null) {
                GroupChatManager.getInstance().removeListener(groupChatListener);
            }
            groupChatListener = new GroupChatPipListener();
            GroupChatManager.getInstance().addListener(groupChatListener);
        }
    }

    private void onCloseClicked(View v) {
        AudienceGuideManager.Companion companion = AudienceGuideManager.Companion;
        if (companion.getInstance().needGiftGuide() && isPortraitMode()) {
            //是否需要显示礼物guide
            companion.getInstance().showNewUserGuideDialog(0);
        } else {
            openGiftPanel();
        }

    }

    /**
     * Matches by stream id and updates currentFeedIndex and streamFeed2 only on a match. It
     * returns false for a null or empty list or a null current feed.
     */
    private boolean findFeedIndex(List<StreamFeed> feedList, StreamFeed current) {
        if (null == feedList || feedList.isEmpty() || null == current) return false;
        int size = feedList.size();
        for (int i = 0; i < size; ++i) {
            StreamFeed info = feedList.get(i);
            if (null != info && info.getStreamId() == current.getStreamId()) {
                currentFeedIndex = i;
                streamFeed2 = current;//保存当前房间的信息
                return true;
            }
        }
        return false;
    }

    private void requestCurrentStream() {
        if (null != streamFeed2) {
            setHoursRankStatus(streamFeed2.getUid(), streamFeed2.getStreamId());
        }
    }

    private void onFinishClicked(View v) {
        AudienceGuideManager.Companion.getInstance().hideGuide();
        sendNews();
    }

    /**
     * The follow message goes out at most once per activity instance. Users hidden at nobility
     * level one never send it, and followSent stays false for them. The message is shown locally,
     * sent and queued, all as type 62.
     */
    private void sendFollowAnchorMessage() {
        if (followSent) return;
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (NobilityUtil.isLevelOne(userInfo.getInvisible())) return;
        followSent = true;
        RTMMessage<String> message;
        String nickname = userInfo.getNickName();
        message = new RTMMessage<>(userInfo.getUid(), nickname, userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), "");
        ReactionResMgr.getInstance().applyResourceText(message, "followAnchor", "followed_message");
        message.setUiCategory("systemUser");
        message.noble = userInfo.getNoble();
        message.invisible = userInfo.getInvisible();
        message.setType(62);
        message.activeBadgeId = userInfo.activeBadgeId;
        message.isFirst = userInfo.isSevenDayInNewUser();
        message.identitys = getLiveRoomIdentitys();
        message.userRole = userInfo.getUserRole();

        handleRtmMessage(message);
        sendMessageHelper(message, (byte) 62);
        enqueueMessage2(message);
    }

    /**
     * 直播间回流到从哪个直播间回来的
     */
    final void showPreviousRoomLabel(@Nullable Intent intent) {
        // The back label appears only when key_enable_back is true and both the previous uid and
        // nickname extras exist. It hides itself after 5000 ms, and tapping it reopens the
        // previous anchor's stream.
        if (null == intent) return;
        boolean enableNext = intent.getBooleanExtra("key_enable_back", false);
        if (!enableNext) return;
        if (!intent.hasExtra("key_previous_uid") || !intent.hasExtra("key_previous_nickname")) return;
        backLabelView = ViewFinder.getInstance().findView(R.id.live_back_label);
        if (backLabelView == null) return;
        backLabelText = backLabelView.findViewById(R.id.live_back_label_tv);
        if (backLabelView == null || backLabelText == null) return;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置当前activity全屏隐藏状态栏
        final long backUid = intent.getLongExtra("key_previous_uid", -1);
        final String backNick = intent.getStringExtra("key_previous_nickname");
        String text = String.format(getString(R.string.hourtop_back), backNick);
        backLabelText.setText(text);
        backLabelView.setVisibility(View.VISIBLE);
        if (backTimeoutRunnable == null) {
            backTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    hideBackLabel();
                }
            };
        }
        backLabelView.postDelayed(backTimeoutRunnable, 5 * 1000);
        backLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBackLabel();
                Analytics2.trackBasicEvent("hour_reback", roomId, lastActiveTime, "", "", 0L, "");
                LiveOpenRouter.openStreamWithExtras(AudienceActivity.this, backUid, -1, null);
            }
        });
    }

    /**
     * The list may hold every feed twice (see filterAvailableFeeds), so in that case the current
     * room's copy half a list away is removed as well. The higher index is always removed first so
     * the lower one does not shift. Example: 3 feeds doubled to 6 and current 1 removes index 4,
     * then 1; current 4 removes 4, then 1.
     */
    private void trimStreamFeeds() {
        if (feedList.isEmpty()) return;
        int size = feedList.size();
        if (feedListShort) {
            if (currentFeedIndex <= size / 2) {
                int lastIndex = currentFeedIndex + (size / 2);
                if (lastIndex < feedList.size()) feedList.remove(lastIndex);
                if (currentFeedIndex >= 0 && currentFeedIndex < feedList.size()) feedList.remove(currentFeedIndex);
            } else if (currentFeedIndex < feedList.size()) {
                int index1 = currentFeedIndex - (size / 2);
                feedList.remove(currentFeedIndex);
                if (currentFeedIndex - feedList.size() / 2 >= 0 && feedList.size() > index1) {
                    feedList.remove(index1);
                }
            }
        } else {
            if (currentFeedIndex >= 0 && currentFeedIndex < feedList.size()) feedList.remove(currentFeedIndex);
        }
    }

    final void sendChatMessage(String extra, boolean needClearGuide) {
        // Each check stops the send on its own. It stops if certification prompts, if fans rules
        // refuse the comment, or if the user is banned, which shows a toast.
        if (CertificationHelper.checkAndPrompt(this)) ;
        else if (!fansManager.checkCanComment(this, extra));
        else if (agentManager != null && agentManager.isBanned(LoginCache.getUid())) {
            // 禁言
            Toast.makeText(this, R.string.tip_banned_chat, Toast.LENGTH_LONG).show();
        } else {
            // When comments are not locked for this room the message is sent directly. Otherwise
            // the limit dialog decides, and continuing from it also records the follow status for
            // the anchor.
            if (null == fansManager || anchorUserInfo == null || !fansManager.isCommentLocked(lastActiveTime)) {
                sendTextMessage(extra, null);
                if (needClearGuide) {
                    hideCommentHints(false);
                }
                return;
            }
            LiveRoomCommentLimitDialog limitDialog = new LiveRoomCommentLimitDialog(this, R.style.Theme_Dialog);
            limitDialog.show(anchorUserInfo.getUserPortraitUrl(), anchorUserInfo.getUid(), new OnRoomCommentLimitListener() {
                @Override
                public void onContinueSendMessage() {
                    sendTextMessage(extra, null);
                    if (needClearGuide) {
                        hideCommentHints(false);
                    }
                    if (null != fansManager && null != anchorUserInfo)
                        fansManager.updateCommentLimitFollowStatus(anchorUserInfo.getUid(), true);
                }
            });
        }
    }

    /**
     * Keeps only feeds without a level limit and re-finds the current room by stream id, updating
     * currentFeedIndex and streamFeed2. streamFeed2 must be non-null here. A null source leaves
     * feedList untouched, while an empty source clears it.
     */
    private void filterAvailableFeeds(final List<StreamFeed> sourceList, final ArrayList<StreamFeed> feedList) {
        if (null == sourceList) return;
        feedList.clear();
        for (int i = 0; i < sourceList.size(); i++) {
            StreamFeed streamFeed = sourceList.get(i);
            // 过滤等级限制直播间
            if (streamFeed.getLevelLimit() <= 0) {
                feedList.add(streamFeed);
                if (streamFeed.getStreamId() == streamFeed2.getStreamId()) {
                    currentFeedIndex = feedList.size() - 1;
                    streamFeed2 = streamFeed;
                    pendingStreamFeed = null;
                }
            }
        }
        // 如果开播列表只有1、2、3个
        feedListShort = (feedList.size() <= 3);
        if (feedListShort) {
            feedList.addAll(feedList);
        }
    }

    /**
     * The text is passed through the sensitive word filter before sending. The input is cleared
     * only on success, and in landscape a successful send also closes the chat panel.
     */
    final boolean sendPropMessage(final EditText input, final long propId) {
        PropPresenter propPresenter = new PropPresenter(new BaseContract.BaseLifecycleView<Void>() {
            @Override
            public void onBusinessSuccess(Void data) {
                EventBus.c().m(new PropUsedEvent(propId));
                if (isLandscape) {
                    //如果聊天面板展开,关闭聊天面板
                    if (null != publicMessageView) {
                        publicMessageView.setVisibility(View.GONE);
                        isLandscape = false;
                        setBottomButtons(true);
                    }
                }
                input.setText(null);
            }

            @Override
            public Lifecycle getLifecycle() {
                return AudienceActivity.this.getLifecycle();
            }

            @Override
            public void onBusinessFailed(String message) {
                ToastUtil.makeText(AudienceActivity.this, R.string.op_failed).show();
            }
        });
        return propPresenter.sendPropMessage(getApplicationContext(), getStreamFeedId(), propId, SensiWordManager.getInstance().filterSensiWord(input.getText().toString()));
    }

    private void removeFragment() {
        if (null != partyVideoFragment && !partyVideoFragment.isDetached()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.n();
            transaction.r(partyVideoFragment).k();
            // Cleared so later calls skip the removal.
            partyVideoFragment = null;
        }
    }

    private void onQuitClicked(View v) {
        AudienceGuideManager.Companion.getInstance().hideGuide();
        sendNews();
    }

    private void bindGroupVideoButton() {
        // Without the view model or the icon, the missing part is logged and the button stays
        // unbound. Otherwise the observer keeps the button in sync, and the current state is
        // applied at once.
        if (cloudControlVm == null) {//log
            LogAgent.create("UserGroupVideoButton")
                    .addRootInfo("sub-flow", "mCloudControlVM is null").send();
            return;
        }
        ImageView groupLineMvView = rootView.findViewById(R.id.group_line_icon_view);
        TextView groupVideoLmTextView = rootView.findViewById(R.id.group_line_txt_view);
        if (groupLineMvView == null) {//log
            LogAgent.create("UserGroupVideoButton")
                    .addRootInfo("sub-flow", "groupVideoLmView is null").send();
            return;
        }
        cloudControlVm.getGroupVideoState().observe(this,
                enabled -> updateFollowView(groupLineMvView, groupVideoLmTextView, enabled));
        boolean value = cloudControlVm.isGroupVideoOpen();
        toggleGroupVideoButton(groupLineMvView, groupVideoLmTextView, value);
        groupLineMvView.setOnClickListener(v -> {
            onOverlayClick(v);
        });
    }

    private void disableBottomViews() {
        if (bottomButtonView != null) {
            // Dimmed to 0.3 and disabled, and enableBottomViews restores both.
            bottomButtonView.setAlpha(0.3f);
            bottomButtonView.setEnabled(false);
        }
        if (quickCommentView != null) {
            quickCommentView.setAlpha(0.3f);
            quickCommentView.setEnabled(false);
        }
    }

    /**
     * The server payload must hold a Boolean "open" and a numeric "charLength" read as Double. A
     * missing or mistyped value throws inside the try, and the existing filters stay as they are.
     * With barrage on, or with the limit closed, input is capped at 400.
     */
    private void applyChatLengthFilter(int roomType) {
        if (null == publicMessageView) return;
        boolean isBarrageOpen = publicMessageView.isBarrageOn();
        ControlInfo.ControlData controlData = ControlConfigManager.getInstance().getControlData("ChatLevelLimit");
        if (null == controlData || null == controlData.getPayload()) return;
        try {
            boolean open = (Boolean) controlData.getPayload().get("open");
            if (open) {
                double length = (Double) controlData.getPayload().get("charLength");
                if (isBarrageOpen) {
                    publicMessageView.setFilters(new InputFilter.LengthFilter(400));
                } else {
                    publicMessageView.setFilters(new InputFilter.LengthFilter((int) length));
                }
            } else {
                publicMessageView.setFilters(new InputFilter.LengthFilter(400));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flow extra is removed once used, so the 30 s close guide is scheduled only once per
     * launch. It never appears after the preference records it as shown.
     */
    private void setupCloseGuide() {
        if (getIntent().hasExtra("live_room_flow") && !PreferenceStore2.getInstance().getBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", false)) {
            closeGuideShown = true;
            getIntent().removeExtra("live_room_flow");
            uiHandler.postDelayed(() -> {
                showCloseGuide();
            }, 30000L);
        }
        if (this.closeGuideView != null) {
            this.closeGuideView.setOnClickListener(v -> onLiveCloseClick(v));
        }
    }

    /**
     * The follow guide is shown at most 3 times and not again within 24 hours (86,400,000 ms) of
     * the last recorded showing. A stored time later than now does not block it. It needs the
     * follow button, the gift page and the portrait panel all visible.
     */
    private void showFollowGuideIfNeeded() {
        if (casterFollowView != null) {
            if (casterFollowView.getVisibility() != View.VISIBLE) return;
            if (!isOnGiftPage() || isFinishing()) return;
            if (portraitPanel.getVisibility() != View.VISIBLE) return;
            Pair<Long, Integer> pair = SettingsHandler.getFollowGuideShowInfo();
            long delay = System.currentTimeMillis();
            long long1 = pair.first;
            if (delay > long1 && delay - long1 < 24 * 3600 * 1000L) return;
            Integer int1 = pair.second;
            if (int1 >= 3) return;
            SettingsHandler.recordFollowGuideShown();
        }
    }

    /**
     * The current feed is stored into the launch intent so the picture-in-picture service gets it.
     * Cover, title and names stay null when there is no feed.
     */
    private void enterPictureInPicture() {
        enteredPipMode = true;
        String headPic = null;
        String picture = null;
        String title = null;
        String nickname = null;
        if (streamFeed2 != null) {
            headPic = streamFeed2.getPortraitUrl();
            picture = streamFeed2.getCoverUrl();
            title = streamFeed2.getTitle();
            nickname = streamFeed2.getNickname();
        }
        Intent intent = getIntent();
        TransactionStore.getInstance().putIntoIntent(streamFeed2, intent);
        PictureInPictureService.startPip(BaseApplication.getAppContext(), 1, false, roomId, headPic, picture, title, nickname, intent, null);
    }

    /**
     * Landscape rooms always turn noble display off in the guest list, whatever close says.
     * streamFeed2 must be non-null.
     */
    private void updateGuestVisibility(Boolean close) {
        if (streamFeed2.isLandScreenRoom()) {
            if (null != guestAdapter) {
                guestAdapter.setNobleEnabled(false);
            }
        } else {
            if (null != guestAdapter) {
                guestAdapter.setNobleEnabled(close);
            }
            if (null != activityConfig) activityConfig.setRefreshing(close);
        }
        if (null != publicMessageView) {
            publicMessageView.setNobleContainerVisibility(!close ? View.GONE : View.VISIBLE);
        }
    }

    private void startSpringAnimation() {
        // A new spring is not built when avatarView is null or the existing one passes its check.
        // Its end position is 1 dp above the start.
        if ((springAnimation != null && springAnimation.g()) || avatarView == null) return;
        springAnimation = new SpringAnimation(avatarView, DynamicAnimation.n, -DisplayUtil.dpToPx(1.0f));
        springAnimation.s().e(150f);
        springAnimation.s().c(0f);
        springAnimation.m(90f);

        springAnimation.n();
    }

}
