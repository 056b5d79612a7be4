package chat.meme.inke.activity;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import ui.animation.SignInAnimator;
import butterknife.BindView;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosMeCatGamingData;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.userinfo.FollowedUser;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.paid.PayInfoFrameLayout;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.pwd.LivePasswordView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.mediaplayer.MeMediaTextureView;
import chat.meme.mediaplayer.ScaleMode;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import app.audience.guide.AudienceGuideManager;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import logging.KibanaFactory;
import mainscheduler.MainSchedulers;
import org.jetbrains.annotations.NotNull;
import app.pip.util.PipManager;
import pipwindow.PipWindowController;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import app.live.LiveScreenIconHelper;
import toast.ToastUtils;
import viewfinder.ViewFinder;
import workscheduler.WorkSchedulers;

/**
 * Viewer side of a live room. It handles the password and paid prompts, the follow guide, hiding
 * and showing room chrome, and the room pager with its feed list.
 */
public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {
    @BindView(R.id.btn_audience_leave)
    View closeBtn;

    @BindView(R.id.group_chat_bg_view)
    MeMeDraweeView groupChatBgView;

    @BindView(R.id.live_follow)
    @Nullable
    View casterFollowView;

    @BindView(R.id.live_follow_guide_txt_view)
    @Nullable
    View casterFollowGuideTxtView;

    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;

    @BindView(R.id.switch_screen_iv)
    @Nullable
    public SimpleDraweeView switchScreenIv;

    @BindView(R.id.kSYTextureView)
    MeMediaTextureView kSYTextureView;

    @BindView(R.id.audience_limit_stub)
    @Nullable
    ViewStub audienceLevelLayoutStub;
    @BindView(R.id.kSYTextureViewPanel)
    View ksyTextureViewPanel;
    private boolean isFirstLoad = false;
    private int currentFeedIndex = 0;
    private int currentFeedIndex2 = 0;
    View newUserSayHiView;
    @Nullable
    LivePasswordView passwordView;
    @Nullable
    PayInfoFrameLayout payInfoLayout;
    private int backFeedIndex = -1;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();
    AlertDialog confirmDialog;
    private int pendingCount;
    private int minPageIndex = Integer.MAX_VALUE;
    LoopViewPager roomViewPager;
    @Nullable
    View closeGuideView;
    FrameLayout frameContainer;
    @Nullable
    AppCompatTextView followTextView;
    @Nullable
    AppCompatTextView guideTextView;
    private Runnable autoHideRunnable;
    private IMeLivePlayer livePlayer = null;
    RoomPagerAdapter roomAdapter;
    @Nullable
    LivePublicSentMessage publicMessageView;

    Subscription casterFollowSubscription;
    boolean isOverlayShown;
    AnimatorSet casterFollowAnimatorSet;

    /**
     * Loads the caster's lite info for uid. The request is tied to ON_STOP and runs on the
     * computation scheduler, while view updates happen on the UI thread.
     */
    private void loadAudienceInfo(long uid) {
        UserInfoParams userInfoParams = new UserInfoParams(uid);
        FpnnClient.getUserLiteInfo(this, BaseActivity.ActivityEvent.ON_STOP, WorkSchedulers.computation(), null, userInfoParams, new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(AudienceActivity.this) {
            @Override
            public void onNext(ObjectReturn<UserLiteInfo> result) {
                super.onNext(result);
                anchorUserInfo = result.getReturnObject(UserLiteInfo.class);

                if (anchorUserInfo == null) {
                    return;
                }
                // The request is asynchronous, so the viewer may have switched rooms before it
                // returns; a result for any uid other than the current live uid is dropped.
                if (anchorUserInfo.getUid() != getLiveUid()) {
                    return;
                }
                RtmRoomManager.setRegion(anchorUserInfo.region);
                if (streamFeed != null && anchorUserInfo.getNickName() != null) {
                    streamFeed.setNickname(anchorUserInfo.getNickName());
                }

                final boolean followed = anchorUserInfo.isFollowed();
                if (followed) {
                    // A followed caster is added to the local cache at once, so follow checks
                    // agree before the list fetch finishes.
                    PersonalInfoHandler.followedUsers.put(anchorUserInfo.getUid(), FollowedUser.create(anchorUserInfo.getUid(), LoginCache.getCurrentUid()));
                }
                // The follower list is fetched again when the server reports no follow, or when
                // the local cache does not hold this uid.
                if (!followed || !PersonalInfoHandler.isFollowing(uid)) {
                    PersonalInfoHandler.fetchFollowerList();
                }

                globalVarViewModel.setUserInfo(anchorUserInfo);
                globalVarViewModel.setFamilyCount(anchorUserInfo.getFamilyCount());

                runOnUiThread(() -> {

                    // Checked again on the UI thread because anchorUserInfo is a field that a
                    // later response can replace between posting this block and running it.
                    if (anchorUserInfo == null) {
                        return;
                    }
                    if (anchorUserInfo.getUid() != getLiveUid()) {
                        return;
                    }

                    updateFollowViews(followed);

                    // The follow guide is scheduled only when isSevenDayInNewUser is true and the
                    // caster is not followed.
                    if (PersonalInfoHandler.getUserInfo().isSevenDayInNewUser()) {
                        if (!followed) {
                            if (AudienceActivity.this.isFinishing()) {
                                return;
                            }
                            if (portraitPanel == null || casterFollowBgView == null || casterFollowView == null || casterFollowGuideTxtView == null) {
                                return;
                            }
                            // Any earlier guide subscription is cancelled first, so repeated info
                            // loads keep only one timer alive.
                            unsubscribeQuietly(casterFollowSubscription);

                            casterFollowSubscription = Observable.l(10L, 60L, TimeUnit.SECONDS)
                                    .C(WorkSchedulers.computation())
                                    .s(MainSchedulers.mainThread())
                                    .B(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            // Every tick checks these conditions again, because
                                            // the views, another guide or the donate head may have
                                            // changed since subscribing. A failing check skips
                                            // only this tick.
                                            if (AudienceActivity.this.isFinishing()) {
                                                return;
                                            }
                                            if (portraitPanel == null || casterFollowBgView == null || casterFollowView == null
                                                    || casterFollowGuideTxtView == null) {
                                                return;
                                            }

                                            if (AudienceGuideManager.Companion.getInstance().isGuideShowing()) {
                                                return;
                                            }

                                            // donateHeadView  handled by self.
                                            View donateHeadView = ViewFinder.getInstance().getView(R.id.gold_donate_portrait, false);
                                            if (donateHeadView != null && donateHeadView.getVisibility() == View.VISIBLE) {
                                                return;
                                            }
                                            // show anim
                                            casterFollowAnimatorSet = SignInAnimator.playEntranceAnim(casterFollowView, casterFollowBgView,
                                                    casterFollowGuideTxtView);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            KibanaFactory.createKibana(AudienceActivity.this.tag).rootSubFlow("showFollowGuideAnim").addExceptionInfo(throwable).send();
                                        }
                                    });
                        }
                    }

                    if (!isPartyRoom()) {
                        setCasterName(anchorUserInfo.getNickName());
                    } else if (isPartyRoom()) {
                        //如果电台标题为空，才更新标题，否则保留用户之前填写的标题
                        if (radioRoomInfo == null || TextUtils.isEmpty(radioRoomInfo.title)) {
                            setCasterName(anchorUserInfo.getNickName());
                        }
                    }
                    // Beans are shown only when lastActionTime has not been set yet, meaning it is
                    // 0 or less. A value that is already positive is kept.
                    if (AudienceActivity.this.lastActionTime <= 0) {
                        AudienceActivity.this.lastActionTime = anchorUserInfo.getAccumulatedBeans();
                        showNotice(AppUtils.formatNumber(AudienceActivity.this.lastActionTime));
                    }
                    // performerLv is overwritten only when it is 0 or more. A negative value is
                    // left as it is.
                    if (streamFeed != null && streamFeed.performerLv >= 0) {
                        streamFeed.performerLv = anchorUserInfo.perform_level;
                    }
                    setPerformLevel(anchorUserInfo.perform_level);
                    onRoomReady();

                    setRoomBorder(anchorUserInfo.getRoomBorderId(), true);
                    if (passwordView != null) {
                        passwordView.bindUserInfo(anchorUserInfo, streamFeed);
                    }
                    if (payInfoLayout != null) {
                        payInfoLayout.bindUserInfo(anchorUserInfo, streamFeed);
                    }
                });

            }
        });
    }

    /**
     * Clears room-specific UI, dialogs and overlays, and trims the feed list if the finish page
     * was visible.
     */
    private void hideView() {
        if (mFinishView.getVisibility() == View.VISIBLE) {
            mFinishView.setVisibility(View.GONE);
            mFinishView.setOnGarleTraListener(null);
            // Trimming needs more than one feed and a non-negative current index. Both adapters
            // are then notified of the new data.
            if (!feedList.isEmpty() && feedList.size() > 1 && currentFeedIndex >= 0) {
                trimStreamFeeds();
                roomViewPager.getAdapter().notifyDataSetChanged();
                roomAdapter.notifyDataSetChanged();
            }
        }
        groupChatBgView.setVisibility(View.GONE);
        if (groupChatEntranceView != null) {
            groupChatEntranceView.setVisibility(View.GONE);
        }
        LiveScreenIconHelper.getInstance().hideAvatar(switchScreenIv);
        setCasterName("");
        if (guestAdapter != null) {
            guestAdapter.setNobleUser("", null);
        }
        if (radioWavePanel != null) {
            radioWavePanel.reset();
        }
        if (bottomOperateDialog != null && bottomOperateDialog.isVisible()) {
            bottomOperateDialog.dismissAllowingStateLoss();
        }
        if (giftSenderInfoView != null && giftSenderInfoView.isShown()) {
            giftSenderInfoView.hide();
        }
        clearGroupChatContainer();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        if (groupChatJoinDialog != null && groupChatJoinDialog.isVisible()) {
            groupChatJoinDialog.hide();
        }

        if (rightActView != null) {
            rightActView.setVisibility(View.GONE);
        }
    }

    View backLabelView;
    View adContainerView;

    private void updatePipWithCheck(boolean isNeedShowPipHint) {
        Runnable onPipClose = null;
        if (isNeedShowPipHint && groupChatJoinDialog != null && groupChatJoinDialog.isShowing()) {
            onPipClose = () -> cancelJoinRequest();
            // business data of the cat game
            CocosMeCatGamingData gamingData = (CocosMeCatGamingData) GlobalBizMgr.getInstance().getBizData(2);
            if (gamingData != null && gamingData.isGaming) {
                onPipClose.run();
            }
        }
        PipManager.getInstance().updatePipState(isNeedShowPipHint, onPipClose);
    }

    private void hideBackLabel() {
        if (backLabelView != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            backLabelView.setVisibility(View.GONE);
            // The pending timeout is removed so that it cannot fire after the label is already
            // hidden.
            if (backTimeoutRunnable != null) {
                backLabelView.removeCallbacks(backTimeoutRunnable);
            }
        }
    }

    private Runnable backTimeoutRunnable;

    private void showCloseGuide() {
        if (buttonLeaveRoom != null && buttonLeaveRoom.getVisibility() == View.VISIBLE) {
            closeGuideView = ViewFinder.getInstance().getView(R.id.close_guide_view);
            if (closeGuideView != null) {
                closeGuideView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resizeTexture(int width, int height) {
        // Resize failures are logged and swallowed so that a layout change cannot crash the
        // activity.
        try {
            PipWindowController.getInstance().onPipWindowSizeChange(width, height);
            if (ksyTextureViewPanel == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = ksyTextureViewPanel.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            ksyTextureViewPanel.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelJoinRequest() {
        Log.i(tag, "cancelJoinRequest");
        // The join is not cancelled while the activity is finishing.
        if (groupChatJoinDialog != null && !isFinishing()) {
            groupChatJoinDialog.cancelJoin();
        }
    }

    private void resizeByConfiguration(Configuration configuration) {
        // A zero width or height means the configuration has no usable size, and resizing would
        // collapse the texture to 0 pixels.
        if (configuration == null || configuration.screenWidthDp == 0 || configuration.screenHeightDp == 0) {
            return;
        }
        Log.w(tag, "resize texture size by Configuration \t" + configuration);
        int textureWith, textureHeight;
        textureWith = DisplayUtil.dpToPx(configuration.screenWidthDp);
        textureHeight = DisplayUtil.dpToPx(configuration.screenHeightDp);
        resizeTexture(textureWith, textureHeight);

        // After a resize the paged view always goes back to page 0.
        if (pagedView != null && pagedView.getCurrentPage() != 0) {
            pagedView.setCurrentPage(0);
        }
    }

    private void restorePage() {
        if (pagedView != null) {
            pagedView.setCurrentPage(pendingCount);
        }
    }

    private void hideRoomChrome() {
        if (pagedView != null) {
            // The current page is saved so that restorePage can return to it after it is forced to
            // 0.
            pendingCount = pagedView.getCurrentPage();
            pagedView.setCurrentPage(0);
        }
        if (castAccountViewRoot != null) {
            castAccountViewRoot.setVisibility(View.INVISIBLE);
        }
        if (closeBtn != null) {
            closeBtn.setVisibility(View.INVISIBLE);
        }
        if (topMaskView != null) {
            topMaskView.setVisibility(View.GONE);
        }
        if (bottomMaskView != null) {
            bottomMaskView.setVisibility(View.GONE);
        }
        if (portraitBadge != null) {
            // minPageIndex holds the badge's visibility constant here. Integer.MAX_VALUE means
            // nothing was saved, and showRoomChrome then leaves the badge alone.
            minPageIndex = portraitBadge.getVisibility();
            portraitBadge.setVisibility(View.GONE);
        }
        showGiftPanel(false);
        try {
            if (bottomOperateDialog != null && bottomOperateDialog.isVisible()) {
                bottomOperateDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideSuggestView();
    }

    private void hideRadioPanel() {
        if (radioWavePanel != null && radioWavePanel.getVisibility() == View.VISIBLE) {
            radioWavePanel.setVisibility(View.GONE);
            radioWavePanel.clearState();
        }
    }

    private void initPublicMessage() {
        // The keyboard helper is created only on the first call, while both the message view and
        // the helper are still null.
        if (publicMessageView == null && softKeyboardHelper == null) {
            softKeyboardHelper = new SoftKeyboardStateHelper(getTopBarView());
            softKeyboardHelper.addStateListener(keyboardStateListener);
        }
        publicMessageView = (LivePublicSentMessage) ViewFinder.getInstance().getView(R.id.public_sent_message);
        // isOverlayShown limits activity binding and barrage input setup to a single run. The
        // message view lookup above still runs on every call.
        if (!isOverlayShown) {
            if (publicMessageView != null) {
                publicMessageView.setActivity(this);
            }
            isOverlayShown = true;
            initBarrageInput();
            if (publicMessageView != null && cloudControlVm != null && cloudControlVm.getLotteryEnabledData().getValue() != null) {
                publicMessageView.setNobleContainerVisibility(((Boolean) cloudControlVm.getLotteryEnabledData().getValue()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showRoomChrome() {
        // The page restore is posted 200 ms later rather than run at once. It uses the index saved
        // by hideRoomChrome.
        uiHandler.postDelayed(AudienceActivity.this::restorePage, 200);
        // The account view is shown again only if the saved page index was 1.
        if (castAccountViewRoot != null && pendingCount == 1) {
            castAccountViewRoot.setVisibility(View.VISIBLE);
        }
        if (closeBtn != null) {
            closeBtn.setVisibility(View.VISIBLE);
        }
        if (topMaskView != null) {
            topMaskView.setVisibility(View.VISIBLE);
        }
        if (bottomMaskView != null) {
            bottomMaskView.setVisibility(View.VISIBLE);
        }
        if (portraitBadge != null) {
            if (minPageIndex != Integer.MAX_VALUE) {
                portraitBadge.setVisibility(minPageIndex);
            }
        }
    }

    @Override
    protected void onPrepareRoom() {
        super.onPrepareRoom();
        if (isFinishing()) {
            return;
        }
        // Records which feed index was current when the password prompt appeared. The countdown in
        // onRoomTypeChanged compares currentFeedIndex2 against it to choose the swipe direction. A
        // correct password resets it to -1.
        backFeedIndex = currentFeedIndex2;
        // Pausing is posted 100 ms later rather than done at once.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseVideoPlayer();
            }
        }, 100);
        if (passwordView == null) {
            passwordView = (LivePasswordView) ViewFinder.getInstance().getView(R.id.live_cast_pwd);
        }
        if (passwordView == null) {
            return;
        }
        passwordView.setVisibility(View.VISIBLE);
        streamFeed.setNeedPwd(true);
        if (streamFeed != null) {
            loadAudienceInfo(streamFeed.getUid());
        }
        if (anchorUserInfo != null && streamFeed != null) {
            passwordView.bindUserInfo(anchorUserInfo, streamFeed);
        }
        passwordView.setPasswordCallback(new LivePasswordView.PasswordCallback() {

            @Override
            public void confirm(@NotNull String password) {
                // Only a non-empty 4-character password is submitted. Anything else shows a toast
                // and leaves the prompt open.
                if (!TextUtils.isEmpty(password) && password.length() == 4) {
                    backFeedIndex = -1;
                    passwordView.setVisibility(View.GONE);
                    joinWithPassword(streamFeed.getStreamId(), password);
                    CommonUtils.hideKeyboard(passwordView.getPasswordEditText());
                    passwordView.getPasswordEditText().setText("");
                } else {
                    ToastUtils.makeText(AudienceActivity.this, getString(R.string.passwordroom_formatincorrect), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void cancel() {
                passwordView.getPasswordEditText().setText("");
                passwordView.stopLiveNumberManager();
                CommonUtils.hideKeyboard(passwordView.getPasswordEditText());
                // Cancelling the prompt finishes the whole activity instead of returning to the
                // room list.
                AudienceActivity.this.finish();
            }
        });
    }

    public void tryLikeAction() {
        if (giftPlayerFragment != null && giftPlayerFragment.isAnimationVisible()) {
            return;
        }
        // Group chat rooms never send likes, and likes are also skipped while a gift animation is
        // visible.
        if (streamFeed.isGroupChatRoom()) {
            return;
        }
        sendLikeAction();
    }

    @Override
    protected void onRoomTypeChanged(int agoraVideoProfile) {
        super.onRoomTypeChanged(agoraVideoProfile);
        if (audienceLevelLayoutStub == null) {
            return;
        }
        if (isFirstLoad) {
            resumeCurrentFeed();
        } else {
            frameContainer = (FrameLayout) ViewFinder.getInstance().getView(R.id.audienceLevelLayout);
            if (frameContainer == null) {
                return;
            }
            frameContainer.setVisibility(View.VISIBLE);
            if (followTextView == null) {
                followTextView = frameContainer.findViewById(R.id.audienceLevelTv);
            }
            if (followTextView != null) {
                followTextView.setText(String.format(getString(R.string.startlive_filter_tips), agoraVideoProfile));
            }
            if (guideTextView == null) {
                guideTextView = frameContainer.findViewById(R.id.audienceLevelCountDown);
            }
            // A one-element array lets the anonymous runnable change the count. Starting at 3, the
            // label shows 3s, 2s, 1s and 0s, one per second, and the panel hides on the fifth
            // tick, when the count reaches -1, about 4 seconds after the first post.
            final int[] countdown = {3};
            if (guideTextView != null) {
                guideTextView.setText(countdown[0] + "s");
            }
            // Removes a pending countdown so that two countdowns never decrement and repost at the
            // same time.
            if (autoHideRunnable != null) {
                uiHandler.removeCallbacks(autoHideRunnable);
            }
            this.autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (--countdown[0] < 0) {
                            autoHideRunnable = null;
                            if (frameContainer != null) {
                                frameContainer.setVisibility(View.GONE);
                            }
                            setViewPagerScroller(900);
                            // At or past the recorded index the pager moves forward. The first
                            // argument is true when the next index would run past the end of
                            // feedList.
                            if (currentFeedIndex2 >= backFeedIndex) {//播放一条滑向下一条
                                setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size() ? true : false, -1, currentFeedIndex2 + 1);
                            } else if (currentFeedIndex2 < backFeedIndex) {//播放一条滑向上一条
                                setSelectedIndex(currentFeedIndex2 == 0 ? true : false, feedList.size(), currentFeedIndex2 - 1);
                            }
                            roomViewPager.setCurrentItem(currentFeedIndex2);
                        } else {
                            if (guideTextView != null) {
                                guideTextView.setText(countdown[0] + "s");
                            }
                            uiHandler.postDelayed(autoHideRunnable, 1000);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            uiHandler.postDelayed(autoHideRunnable, 1000);
        }
    }

    @Override
    public void refreshUserInfo(UserInfoParams param, boolean isSelf) {
        super.refreshUserInfo(param, isSelf);
        if (!isPartyRoom()) {
            showGiftPanel(false);
        }
        if (keyboardStateListener != null) {
            keyboardStateListener.onSoftKeyboardClosed();
        }
    }

    @Override
    protected PartyLiveFragment getPartyLiveFragment() {
        if (partyLiveFragment == null) {
            partyLiveFragment = PartyLiveFragment.newInstance(false);
            // The extra is removed after it is copied into the fragment arguments, so it applies
            // to one fragment only.
            if (getIntent().hasExtra("is_auto_mic")) {
                partyLiveFragment.getArguments().putBoolean("is_auto_mic", getIntent().getBooleanExtra("is_auto_mic", false));
                getIntent().removeExtra("is_auto_mic");
            }
            partyLiveFragment.setGroupChatListener(groupChatInitListener);
        }
        return partyLiveFragment;
    }

    @Override
    protected int getViewerLimit(int i) {
        // Returns the sdk type from streamFeed first, then from streamInfo, and otherwise the
        // sdkType already held. The argument is not used.
        if (streamFeed != null) {
            sdkType = streamFeed.sdk;
        } else if (streamInfo != null) {
            sdkType = streamInfo.sdk;
        }
        return sdkType;
    }

    void initTextureView() {
        // The view lookup and the CENTER_CROP scale mode happen only when binding left the field
        // null.
        if (kSYTextureView == null) {
            kSYTextureView = findViewById(R.id.kSYTextureView);
            kSYTextureView.setScaleMode(ScaleMode.CENTER_CROP, null);
        }
        if (livePlayer != null) {
            kSYTextureView.setPlayer(livePlayer);
        }
    }
}
