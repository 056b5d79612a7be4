package chat.meme.inke.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.paid.PayInfoFrameLayout;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.suggest.SuggestBizLayerView;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.p2pchat.P2PChatEvents;
import chat.meme.inke.party.live.AudiencePartyContainerFragment;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.mediaplayer.MeMediaPlayerFacade;
import chat.meme.mediaplayer.MeMediaTextureView;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import views.ViewFinder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.model.StreamActionEvent;
import app.model.NullableIntHolder;
import model.TaskFinishEvent;
import app.model.LongFlagsHolder;
import app.model.CastFinishEvent;
import app.config.AppState;
import app.room.layer.LayerManager;
import app.room.operate.RoomBottomOperateManager;
import app.download4.DownloadTaskManager;
import app.live.LiveScreenIconHelper;
import app.party.PartyRoomManager;
import prop.PropEvent;
import app.rtc.JoinParams;
import app.rtc.RtcManager;
import ui.taskicon.TaskInfo2;
import logging.Logger2;
import toast.ToastUtils;

/**
 * Audience side of a live room. Besides the base screen it handles room switching from new
 * intents, the pay wall, picture-in-picture entry, the suggest panel and the single live player
 * instance.
 */
public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    private int currentFeedIndex = 0;
    private int currentFeedIndex2 = 0;
    private int backFeedIndex = -1;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();
    @Nullable
    PayInfoFrameLayout payInfoLayout;
    @BindView(R.id.live_follow)
    @Nullable
    View casterFollowView;
    @BindView(R.id.live_jion_family)
    @Nullable
    View joinFamilyIcon;
    private long lastActionTime2;
    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;
    @BindView(R.id.switch_screen_iv)
    @Nullable
    public SimpleDraweeView switchScreenIv;
    SuggestBizLayerView suggestLayer;

    private final ArrayList<StreamFeed> pendingFeedList = new ArrayList<>();
    private String currentStreamUrl = "";
    private boolean inBackground = false;
    LoopViewPager roomViewPager;
    View rightPanelView;
    @Nullable
    LivePublicSentMessage publicMessageView;
    @BindView(R.id.kSYTextureView)
    MeMediaTextureView kSYTextureView;
    private boolean isRoomChanging =  false;
    private boolean isLoadPending;
    private int pendingCount;
    private int lastOrientation = 1;
    boolean isOverlayShown;
    boolean adShowing;
    @Nullable
    private QuickCommentView quickCommentView;
    private IMeLivePlayer livePlayer = null;
    private Runnable dismissTask;
    AnimatorSet casterFollowAnimatorSet;

    private ViewLiveReponse liveResponse;
    AudiencePartyContainerFragment partyFragment;

    @Override
    public boolean onDispatchDelegateTouchEvent(MotionEvent event) {
        boolean result = super.onDispatchDelegateTouchEvent(event);
        if (!result && rightPanelView != null && rightPanelView.getVisibility() == View.VISIBLE) {
            try {
                int[] position = new int[2];
                rightPanelView.getLocationOnScreen(position);
                // A zero x or y from getLocationOnScreen is taken as the panel not being placed
                // yet, so no hit is counted. Otherwise the point must lie strictly inside the
                // panel's bounds.
                if (position[0] != 0 && position[1] != 0
                        && event.getX() > position[0]
                        && event.getY() > position[1]
                        && position[0] + rightPanelView.getWidth() > event.getX()
                        && position[1] + rightPanelView.getHeight() > event.getY()) {
                    // Every event inside the panel is consumed (result becomes true), but only
                    // ACTION_UP opens the report dialog. DOWN and MOVE stop here so nothing
                    // underneath reacts.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        new InReviewHelper(this).showReportDialog(getLiveUid(), getStreamFeedId(), true, new InReviewHelper.OnReportListener() {

                            @Override
                            public void onReport() {
                                try {
                                    releaseRoomResources();
                                    pauseVideoPlayer();
                                    resumeCurrentFeed();
                                    // After a report the room is left. With two or fewer feeds
                                    // there is nothing to page to, so the player view is reset.
                                    if (feedList == null || feedList.isEmpty() || feedList.size() <= 2)
                                        resetPlayerView();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onEvent(TaskInfo2 task) {
        super.onEvent(task);
        if (task.level == 2) {
            if (!isStreamFeedAccessible()) followStreamer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(LongFlagsHolder event) {
        if (!isFinishing() && event != null) {
            // Follow views change only when the changed uid (carried in event.time) is the current
            // streamer. The guest list is refreshed for any uid.
            if (event.time == streamFeed2.getUid()) {
                boolean followed = isStreamFeedAccessible();
                if (followed) {
                    sendFollowAnchorMessage();
                    refreshFollowState();
                }
                updateFollowViews(followed);
                scheduleNewUserGuide(followed);
            }

            if (guestAdapter != null) {
                guestAdapter.refreshGuest(event.time);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveCastPayEvent(NullableIntHolder event) {
        if (event != null && event.getValue() > 0 && !isFinishing()) {
            // Remembers where the user stood when the pay wall appeared. confirm() sets it back to
            // -1, meaning no paid room is pending.
            backFeedIndex = currentFeedIndex2;
            // The stop is deferred 100 ms through the texture view's message queue rather than run
            // inline.
            kSYTextureView.postDelayed(this::pauseVideoPlayer, 100);
            payInfoLayout = (PayInfoFrameLayout) ViewFinder.getInstance().findView(R.id.live_cast_pay);
            // Returning here leaves backFeedIndex set and the delayed pause still scheduled.
            if (payInfoLayout == null) return;
            payInfoLayout.setVisibility(View.VISIBLE);
            if (streamFeed2!=null){
                loadAnchorInfo(streamFeed2.getUid());
            }
            // User info is bound only if it is already present. Fee, lifecycle and callback are
            // set either way.
            if (anchorUserInfo != null && streamFeed2 != null) {
                payInfoLayout.bindUserInfo(anchorUserInfo, streamFeed2);
            }
            payInfoLayout.setPayFee(event.getValue());
            payInfoLayout.setLifecycle(getLifecycle());
            payInfoLayout.setCallback(new PayInfoFrameLayout.Callback() {
                @Override
                public void cancel() {
                    // Declining the fee closes the whole screen, not just the layout.
                    payInfoLayout.cancelSubscription();
                    finish();
                }

                @Override
                public void confirm() {
                    backFeedIndex = -1;
                    payInfoLayout.setVisibility(View.GONE);
                    enterLiveRoom(streamFeed2.getStreamId(),"");
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Log.i(this.tag, "onNewIntent: isInPictureInPictureMode \t" + isInPictureInPictureMode());
        // setIntent runs before the null check, so getIntent() returns the newest intent even when
        // it is null.
        setIntent(intent);
        if (intent == null)
            return;
        readFollowExtra(intent);
        // Forces portrait (1 is SCREEN_ORIENTATION_PORTRAIT) and clears firstEnter when the room
        // was in another orientation.
        if (getRequestedOrientation() != 1) {
            this.firstEnter = false;
            this.setRequestedOrientation(1);
        }
        if (intent.getComponent().getClassName().equals(this.getClass().getName()) || isLoaded) {
            try {
                StreamFeed feed = (StreamFeed) TransactionStore.getInstance().getObjectFromIntent(intent, false);

                // A room switch happens only for a different streamer uid. The same uid on a
                // loaded room just re-runs the delayed follow prompt.
                if (feed.getUid() != streamFeed2.getUid()) {
                    // The room being left is kept as pendingStreamFeed, so the radio checks below
                    // compare the old room with the new one.
                    pendingStreamFeed = streamFeed2;

                    if (intent.hasExtra("extra_feed_from") && "suggest_more_anchor".equals(intent.getStringExtra("extra_feed_from"))) {
                        title = "suggest_more_anchor";
                        intent.putExtra("key_enable_back", true);
                    } else {
                        // Moving between radio and non-radio rooms changes the list source (title)
                        // and refills the cached feed list for it. Switches within the same kind
                        // keep the current title.
                        if (pendingStreamFeed.isRadioRoom() && !feed.isRadioRoom()) {
                            title = "hot";
                            FeedCacheManager.getInstance().queryHotCacheWithCallback(title, streamFeed2.getUid(),
                                    new SoftReference<>((FeedCacheManager.Callback<ArrayList<StreamFeed>>) list -> cacheFeeds(list)));
                        } else if (feed.isRadioRoom() && !"radio".equals(title)) {
                            title = "radio";
                            FeedCacheManager.getInstance().queryHotCacheWithCallback(title, streamFeed2.getUid(),
                                    new SoftReference<>((FeedCacheManager.Callback<ArrayList<StreamFeed>>) list -> cacheFeedList(list)));
                        }
                    }

                    // When back is enabled, the room being left is recorded on the intent under
                    // key_previous_uid and key_previous_nickname.
                    if (intent.getBooleanExtra("key_enable_back", false)) {
                        intent.putExtra("key_previous_uid", streamFeed2.getUid());
                        intent.putExtra("key_previous_nickname", streamFeed2.getNickname());
                    }

                    // Written after title may have changed above, so the new room sees the updated
                    // source.
                    intent.putExtra("extra_feed_from", title);
                    processIntentData(intent, new SafeUiRunnable(this, intent, feed));
                } else if (isLoaded) {
                    followCasterDelayed();
                }

            } catch (Exception e) {
                Logger2.e(e);
            }
        }
    }

    @Override
    public void onNotInterested() {
        if (isFinishing()) return;
        // The first argument is true when the next index runs past the list. Example: size 5 and
        // index 4 gives 5 >= 5, so true.
        setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size(), -1, currentFeedIndex2 + 1);
        resumeCurrentFeed();
        roomTypeCode = 115;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (streamFeed2 != null && (streamFeed2.isLandScreenRoom() || AppState.FlagMatchers.isLandScreenType(getRoomType()))){
            if (SettingsHandler.isSwitchScreenFirst()){
                switchScreenIv.setVisibility(View.VISIBLE);
                LiveScreenIconHelper.getInstance().layoutAvatar(switchScreenIv, firstEnter);
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Only API 24 and 25 forward to onPipModeChanged. On O and later this overload does
        // nothing beyond the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            onPipModeChanged(isInPictureInPictureMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPropClick(PropEvent event) {
        // Gift panel and popups are closed even when there is no message view. Only the input with
        // the prop needs it.
        if(giftPanelRoot != null && giftPanelRoot.isPanelShown()){
            giftPanelRoot.hide();
        }
        dismissPopups();
        if (publicMessageView == null)
            return;
        dismissPanels();
        hideCommentHints(true);
        publicMessageView.showInputWithState(null, true, event.prop);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveP2PChatCallEvent(P2PChatEvents.CallStartedEvent event){
        // When a P2P call starts, a pending join is dropped. Party and radio rooms cancel the seat
        // join; other rooms cancel the group chat request.
        if(isPartyRoom() || isRadioRoom()){
            if (bottomPartyJoinView != null) {
                bottomPartyJoinView.cancelJoin();
            }
        }else {
            if(groupChatEntranceView != null) {
                groupChatEntranceView.cancelJoinRequest();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LayerManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set in startActivityForResult, so leaving the app can enter PiP again.
        isRoomChanging = false;
        isLoadPending = false;
        lastOrientation = getRequestedOrientation();
        setDurationText(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle oldBundle) {
        // Saving must not crash the screen. Any failure, including from the superclass, is
        // reported to Crashlytics instead.
        try {
            super.onSaveInstanceState(oldBundle);
            oldBundle.putParcelable("extra_feed", streamFeed2);
            oldBundle.putInt("position", currentFeedIndex);
            oldBundle.putString("extra_feed_from", title);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
        isLoadPending = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
        // A load still pending when the screen goes to the background drops the player view and
        // the queued PiP tasks, unless the activity is already destroyed.
        if (isLoadPending && !isDestroyed) {
            resetPlayerView();
            removePipTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskFinishEvent(TaskFinishEvent event) {
        if (event != null && !this.isFinishing()) {
            RoomBottomOperateManager.getInstance().putRedPoint("TASK", 1);
            updateSeatViewVisibility(true);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // PiP is entered on leaving only when not finishing, not launching another screen for a
        // result, and when the gift entry may show.
        if (isFinishing() || isRoomChanging || !canShowGiftEntry()) return;
        enterPictureInPicture2();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(StreamActionEvent event) {
        super.onWatchEventResult(event);
        if (isFinishing()) return;
        switch (event.action) {
            case ACTION_WATCH: {
                // Two codes finish the screen and return. Any other code, including 100018 after
                // its alive check, goes on to read the payload.
                if (event.code == 100018) {
                    checkStreamAlive(roomId);
                } else if (event.code == 100014) {
                    new ToastUtils(this, getString(R.string.youare_ticked_out)).show();
                    finish();
                    return;
                } else if (event.code == -1) {
                    new ToastUtils(this, getString(R.string.enter_room_try_again_msg)).show();
                    finish();
                    return;
                }
                if (event.payload != null && streamFeed2 != null && event.payload instanceof ObjectReturn) {
                    liveResponse = (ViewLiveReponse) ((ObjectReturn) event.payload).getReturnObject(ViewLiveReponse.class);
                    if(liveResponse == null){
                        return;
                    }
                    // The server response is stamped with the local user's level before use.
                    liveResponse.userLevel = PersonalInfoHandler.getUserInfo().getLevel();
                    // Quick comments apply only to rooms that are not landscape. In every other
                    // branch the pending runnable is cleared.
                    if(!streamFeed2.isLandScreenRoom()){
                        if(PersonalInfoHandler.getUserInfo().isSevenDayInNewUser()){
                            LiveRoomResourceHelper.getInstance().setKeyList(liveResponse.comments);
                        }

                        if (liveResponse.comments != null && !liveResponse.comments.isEmpty()) {
                            if (   quickCommentView != null)
                                quickCommentView.setCommentsData(liveResponse.comments);
                            else
                                clearPendingRunnable();
                        }else {
                            clearPendingRunnable();
                        }
                    }else{
                        clearPendingRunnable();
                    }

                    if (streamFeed2.isGroupChatRoom()) {
                        // Group chat and radio rooms pick the token by page: index 0 takes
                        // agoraToken, any other takes zegoToken. Normal and PK rooms pick by
                        // isZegoRtc() instead.
                        if (!isActivityPaused) {
                            if (partyLiveFragment != null)
                                partyLiveFragment.joinRtcChannel(pageIndex == 0 ? liveResponse.agoraToken : liveResponse.zegoToken);
                        } else {
                            if (youtubePlayFragment != null)
                                youtubePlayFragment.setRtcToken(pageIndex == 0 ? liveResponse.agoraToken : liveResponse.zegoToken);
                        }
                    } else if (streamFeed2.isRadioRoom()) {
                        IRtc iRtc = RtcManager.getInstance().getCurrentEngine();
                        if (null != iRtc) {
                            iRtc.joinChannel(new JoinParams(UserManager.getUid(), String.valueOf(roomId),
                                    pageIndex == 0 ? liveResponse.agoraToken : liveResponse.zegoToken, null, null));
                        }
                    } else if (isNormalOrPkRoom()) {
                        PartyRoomManager.getInstance().setTopic(isZegoRtc() ? liveResponse.zegoToken : liveResponse.agoraToken);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void openFinishView() {
        super.openFinishView();
        EventBus.getDefault().m(new CastFinishEvent());
        releaseRoomResources();
        pauseVideoPlayer();
        dismissPokeDialog();
        String coverUrl = "";
        String nickName = "";
        if (streamFeed2 != null) {
            // With no feed, roomId and lastActiveTime keep their earlier values and the cover and
            // nickname stay empty.
            roomId = streamFeed2.getStreamId();
            lastActiveTime = streamFeed2.getUid();
            coverUrl = streamFeed2.getCoverUrl();
            nickName = streamFeed2.getNickname();
        }

        mFinishView.setOnGarleTraListener(finishListener);
        mFinishView.initFinish(roomId, lastActiveTime, coverUrl, nickName, 3);
        mFinishView.setVisibility(View.VISIBLE);
        isPaused2 = true;
        if(isActivityPaused && youtubePlayFragment != null){
            youtubePlayFragment.pausePlayer();
        }
        // The finish page ends PiP state and drops queued PiP tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            updatePipState(false);
            removePipTasks();
        }
    }

    @Override
    public void pauseVideoPlayer() {
        // Pausing stops the player but keeps the instance for reuse. releaseVideoPlayer also frees
        // it and sets it to null.
        StreamingApplication.getInstance2().getAppExecutors().mainThread().removeCallbacks(dismissTask);
        if (livePlayer != null) {
            livePlayer.stop();
        }
    }

    @Override
    public void playStream(String streamUrl, boolean isPlayerPlaying, boolean isShowPic) {
        // Only landscape-screen rooms play through this path.
        if (!this.isLandScreen()) return;
        try {
            if (isFinishing()) return;
            // TextUtils.equals treats two nulls as equal, so a null URL is not a change when the
            // last one was null too.
            boolean isDifferentStream = !TextUtils.equals(currentStreamUrl, streamUrl);

            if (isDifferentStream) {
                DownloadTaskManager.getInstance().limitDownloadSpeed(true);
            }

            // A new player is built when none exists, when the caller passes isPlayerPlaying, or
            // when the URL changed. The old one is stopped and released first.
            if (livePlayer == null || isPlayerPlaying || isDifferentStream) {
                if (livePlayer != null) {
                    livePlayer.stop();
                    MeMediaPlayerFacade.releaseLivePlayer(livePlayer);
                }
                livePlayer = MeMediaPlayerFacade.createLivePlayer(streamUrl);
                livePlayer.setPlayerListener(playerListener);
                kSYTextureView.setPlayer(livePlayer);
            }
            // An already playing player is left alone. Only the stored URL is updated.
            if (!livePlayer.isPlaying()) {
                if (isShowPic) {
                    if (kSYTextureView != null)
                        kSYTextureView.setVisibility(View.GONE);
                    // 初始化背景封面
                    try {
                        // The cover comes from the pager's first child. Any failure here is logged
                        // and playback still starts.
                        MeMeDraweeView convert_img = (MeMeDraweeView) roomViewPager.getChildAt(0)
                                .findViewById(R.id.live_room_convert_img);
                        loadConvertImage(streamFeed2, convert_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getWindow().setBackgroundDrawableResource(R.color.black);
                livePlayer.play();
            }
            // Stored only after a successful pass, so the next call with the same URL reuses the
            // player.
            currentStreamUrl = streamUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLiveEnded() {
        AppState.gameOpen = false;
        quitGroupChatState();
        // Falls back to the feed's URL when the stored one is null. The initial value is "" rather
        // than null.
        playStreamSimple(currentStreamUrl == null ? streamFeed2.getStreamUrl() : currentStreamUrl, !isChatEnabled);
        LayerManager.getInstance().dispatchEvent(10, Boolean.TRUE);
        LayerManager.getInstance().dispatchEvent(13, Boolean.TRUE);
        LayerManager.getInstance().dispatchEvent(11, Boolean.FALSE);
    }

    /**
     * Returns followed, or false without touching any view when the follow view is absent.
     */
    protected boolean updateFollowViews(boolean followed) {
        if (casterFollowView == null) return false;
        casterFollowView.setVisibility(followed ? View.GONE : View.VISIBLE);
        if (ControlConfigManager.getInstance().isOpen("Family")) {
            // adShowing is consumed once: the first call after it is set hides the family icon and
            // clears it.
            if (adShowing) {
                adShowing = false;
                if (joinFamilyIcon != null && joinFamilyIcon.getVisibility() == View.VISIBLE) {
                    joinFamilyIcon.setVisibility(View.GONE);
                }
            } else {
                if (joinFamilyIcon != null) {
                    if (anchorUserInfo == null) {
                        joinFamilyIcon.setVisibility(View.GONE);
                    } else {
                        // The family icon shows only when followed and the anchor is not already
                        // joined, that is, join info present and isJoinFamily().
                        joinFamilyIcon.setVisibility((anchorUserInfo.getJoinFamilyInfo() != null && anchorUserInfo.isJoinFamily()) || !followed ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
        if (followed) resetCasterFollowViews();
        return followed;
    }

    @Override
    public void releaseVideoPlayer() {
        StreamingApplication.getInstance2().getAppExecutors().mainThread().removeCallbacks(dismissTask);
        if (livePlayer != null) {
            livePlayer.stop();
            MeMediaPlayerFacade.releaseLivePlayer(livePlayer);
            livePlayer = null;
        }
    }

    @Override
    public void setGoneSuggestBizLayer() {
        if (suggestLayer != null && suggestLayer.getVisibility() != View.GONE) {
            suggestLayer.animate().translationX(suggestLayer.getWidth()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (null == suggestLayer)
                        return;
                    suggestLayer.setVisibility(View.GONE);
                    // The listener is removed so a later animation on the same view does not hide
                    // it again.
                    suggestLayer.animate().setListener(null);
                    suggestLayer.setLiveShowInterface(null);
                }
            }).setDuration(300);
        }
    }

    @Override
    public void showSuggestList() {
        SuggestBizLayerView targetView = (SuggestBizLayerView) ViewFinder.getInstance().findView(R.id.suggest_biz_layer);
        suggestLayer = targetView;
        if (null != targetView) {
            if (pagedView != null) {
                pagedView.setEnabled(false);
            }
            suggestLayer.setLiveShowInterface(this);
            suggestLayer.setVisibility(View.VISIBLE);
            // Starts one width off to the right and slides to 0 over 300 ms. The earlier animation
            // and its listener are cancelled first so a pending hide from setGoneSuggestBizLayer
            // cannot fire after showing.
            suggestLayer.setTranslationX(suggestLayer.getWidth());
            suggestLayer.setStreamFeed(streamFeed2);
            suggestLayer.animate().cancel();
            suggestLayer.animate().setListener(null);
            suggestLayer.animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Marks a room change so onUserLeaveHint skips PiP while the new screen opens. onResume
        // clears it.
        isRoomChanging = true;
        isLoadPending = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later NEW_TASK is stripped; a result launch into a new task delivers an
            // immediate cancelled result.
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void clearRoomViews() {
        super.clearRoomViews();
        if (partyFragment != null && !partyFragment.isDetached()) {
            try {
                // Removal failures are only logged. The reference is cleared regardless.
                getSupportFragmentManager().n().r(partyFragment).k();
            } catch (Exception e) {
                e.printStackTrace();
            }
            partyFragment = null;
        }
    }

    protected void updateMedalView() {
        // Party rooms hide the medal even when there is no feed.
        if (isPartyRoom() && medal_view != null) {
            medal_view.setVisibility(View.GONE);
            return;
        }
        if (streamFeed2 == null || isFinishing()) return;
        PreLoadImageHelper.showPrettyImage(streamFeed2.getMedalId(), medal_view);
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        cloudControlVm.getAudioState().observe(this, this::onAudioStateChanged);
        cloudControlVm.getGuestVisible().observe(this, this::updateGuestVisibility);
    }

    void hideConvertImages() {
        if (roomViewPager == null) return;
        for (int i = 0, count = roomViewPager.getChildCount(); i < count; ++i) {
            hideConvertImage(roomViewPager.getChildAt(i));
        }
    }

}
