package chat.meme.inke.activity;

import android.animation.AnimatorSet;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import animevent.AnimationEvent;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.beauty.BeautyPanelDialog;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.paid.PayInfoFrameLayout;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.pwd.LivePasswordView;
import chat.meme.inke.p2pchat.P2PChatEvents;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.PagedView;
import chat.meme.mediaplayer.IMeLivePlayer;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.download4.DownloadTaskManager;
import events.AudioStateChangeEvent;
import events.ChangeBarrageEvent;
import app.model.LoginHolder;
import app.model.OpenHeartBeatEvent;
import events.ResetPublicMessageEvent;
import app.model.RunnableHolder;
import events.SwitchToOtherRoomEvent;
import app.model.TimeHolder;
import intent.result.FamilyJoinEvent;
import finder.ViewFinder;
import app.download3.HomeGameDownloadManager;
import groupchat.callbacks.GroupChatPipListener;
import app.audience.guide.AudienceGuideManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import logging.KibanaFactory;
import app.room.layer.LayerManager;
import app.room.operate.RoomBottomOperateManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import party.video.control.PartyVideoManager;
import app.pip.util.PipSessionState;
import app.util2.PreferenceStore2;
import resource.ResourceManager;
import rx.Subscription;

import zalrador.ZalraDorManager;

import toast.ToastUtils;

import app.tourist.TouristManager;

public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    private boolean isFirstLoad = false;
    private boolean closeGuideShown = false;
    private int currentFeedIndex2 = 0;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();

    @BindView(R.id.root_view)
    ViewGroup rootView;
    Subscription feedSubscription;
    private boolean enteredPipMode;
    private GroupChatPipListener groupChatListener;
    @Nullable
    PayInfoFrameLayout payInfoLayout;
    View adContainerView;
    AnimatorSet fadeAnimatorSet;
    boolean isOverlayShown;
    private String currentStreamUrl = "";
    private IMeLivePlayer livePlayer = null;
    private Runnable autoHideRunnable;
    private long enterTimeMillis2;
    private boolean exitingPip;
    private boolean isVideoPaused;
    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;
    boolean adShowing;
    @Nullable
    LivePasswordView passwordView;
    @Nullable
    TextStickerContainer stickerContainer;
    @Nullable
    LivePublicSentMessage publicMessageView;
    @Nullable
    AppCompatTextView followTextView;
    private TextWatcher commentTextWatcher;
    Subscription casterFollowSubscription;
    AnimatorSet casterFollowAnimatorSet;

    @Override
    protected void onViewerCountChanged(int i) {

        super.onViewerCountChanged(i);

        // In case 4 the beauty panel opens only in radio rooms. The reaction view and group chat
        // are hidden while it is open, and the dismiss listener restores the reaction view.
        switch (i) {
            case 4:
                if (!isRadioRoom()) {
                    return;
                }
                BeautyPanelDialog beautyPanelDialog = new BeautyPanelDialog();
                beautyPanelDialog.show(getSupportFragmentManager(), null);
                beautyPanelDialog.setDismissListener(this::restoreReactionView);
                this.reactionView.setShowing(false); // hide reaction view
                groupChatContainer.setVisibility(View.INVISIBLE);
                break;
            case 5:
                if (isRadioRoom()) {
                    PartyVideoManager.getInstance().stopCapture();
                }
                break;
            case 15:
                checkStoragePermissionAndCapture();
                break;
            case 16:
                // The red point and the preference are cleared before the attempt, so they change
                // even when the small window fails to start.
                RoomBottomOperateManager.getInstance().putRedPoint("KEY_PIP", 0);
                PreferenceStore2.get("room_sp_operate").putBoolean("KEY_PIP", true);
                // Because of short-circuiting, picture-in-picture is never tried while the gift
                // entry is not allowed. Either case shows the same failure toast.
                if (!canShowGiftEntry() || !enterPictureInPicture2()) {
                    ToastUtils.makeText(getApplicationContext(), R.string.failed_to_start_small_window).show();
                }

                break;
            case 17:
                handleOperateAction();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean canShowGiftEntry() {
        // The gift entry is hidden while the finish view, password view or pay info is showing, or
        // in guest mode. Only when none of these apply is the parent rule asked.
        return !(mFinishView != null && mFinishView.getVisibility() == View.VISIBLE) && !isPasswordVisible() && !isPayInfoVisible() && !TouristManager.getInstance().isGuestMode() && super.canShowGiftEntry();
    }

    @Override
    protected void onRoomReady2() {
        UserLiteInfo userLiteInfo = anchorUserInfo;
        if (userLiteInfo != null) {
            setRoomBorder(userLiteInfo.getRoomBorderId(), false);
        }
    }

    protected void hideInputPanel() {
        LivePublicSentMessage livePublicSentMessage = publicMessageView;
        // This acts only while the input view is visible. After the input is hidden and cleared,
        // the normal room state is restored.
        if (livePublicSentMessage != null && livePublicSentMessage.getVisibility() == View.VISIBLE) {
            hideInputAndClear(publicMessageView.getEditText());
            onResumeState();
        }
    }

    void hideConvertImage(View rootView) {
        if (rootView != null) {
            View convertImg = rootView.findViewById(R.id.live_room_convert_img);
            if (convertImg != null) {
                convertImg.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void releaseResources2() {
        // The player is released before the parent class releases its own resources.
        releaseVideoPlayer();
        super.releaseResources2();
        long anchorId = RtmRoomManager.getAnchorId();
        long streamId = RtmRoomManager.getStreamId();
        // The room is exited only when both the anchor id and the stream id are positive.
        if (anchorId <= 0 || streamId <= 0) {
        } else {
            exitLive();
        }
        Handler handler = messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        cleanupPendingCallbacks();
        removeGuideCallback();

        if (groupChatListener != null) {
            GroupChatManager.getInstance().removeCallback(groupChatListener);
        }

        clearPendingRunnable();
        quickCommentRunnable = null;
        ResourceManager.getInstance().clear();
        if (passwordView != null) {
            passwordView.stopLiveNumberManager();
        }
        if (payInfoLayout != null) {
            payInfoLayout.cancelSubscription();
        }
        cancelAnimations();
        uiHandler.removeCallbacksAndMessages(null);
        DownloadTaskManager.getInstance().limitDownloadSpeed(false);
        // isInPictureInPictureMode exists only from API 24. The picture-in-picture state is reset
        // here unless the activity is already leaving it on its own.
        if (!exitingPip && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            updatePipState(false);
            removePipTasks();
        }

        if (autoHideRunnable != null) {
            uiHandler.removeCallbacks(autoHideRunnable);
        }

        // The intent is kept in TransactionStore while the user is in picture-in-picture mode, so
        // the room can be restored from it.
        if (!isUserEnterPipMode()) {
            TransactionStore.getInstance().removeFromIntent(getIntent());
        }

        HeartBeatManagerNew.Companion.getInstance().release();
        AudienceGuideManager.Companion.getInstance().release();
        if (pagedView != null) {
            pagedView.release();
        }
        unsubscribeQuietly(feedSubscription);
        unsubscribeQuietly(casterFollowSubscription);
        if (casterFollowAnimatorSet != null) {
            casterFollowAnimatorSet.cancel();
        }
        if(fadeAnimatorSet !=  null){
            fadeAnimatorSet.cancel();
        }
        onUnRegisterGameDownload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(ResetPublicMessageEvent resetPublicMessageEvent) {
        prepareMessageInput();
        if (publicMessageView != null) {
            publicMessageView.setReplyTarget(null);
            publicMessageView.refreshView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyJoinEvent familyJoinEvent) {
        // The event is ignored while the activity is finishing. adShowing is set before the family
        // info refresh starts.
        if (familyJoinEvent == null || isFinishing()) {
            return;
        }
        StreamFeed streamFeed2 = this.streamFeed2;
        if (streamFeed2 != null) {
            adShowing = true;
            refreshFamilyInfo(streamFeed2.getUid());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The picture-in-picture handler is called only from API 26 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            onPipModeChanged(isInPictureInPictureMode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(AudioStateChangeEvent audioStateChangeEvent) {
        // With audio on, the quick poke layout is hidden only if it already exists; ViewFinder is
        // called with false.
        if (audioStateChangeEvent.enabled) {
            View view = ViewFinder.getInstance().findView(R.id.quick_poke_layout, false);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            showQuickPoke();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenHeartBeatEvent heartBeatEvent) {
        if (HeartBeatManagerNew.Companion.getInstance().getVideoSdkCallback() == null) {

            // The callback is installed only when none is set, so only the first event to arrive
            // installs it. startPk reads the fields of that first event, not of later ones.
            HeartBeatManagerNew.Companion.getInstance().setVideoSdkCallback(new HeartBeatManagerNew.VideoSdkCallback() {
                @Override
                public void closeMatch() {
                    LayerManager.getInstance().dispatchEvent(10, true);
                    LayerManager.getInstance().dispatchEvent(13, true);
                }

                @Override
                public void destroy() {
                    LayerManager.getInstance().dispatchEvent(10, true);
                    LayerManager.getInstance().dispatchEvent(13, true);

                    globalVarViewModel.matchedModel.setValue(null);

                }

                @Override
                public void updateMatchStatus(@NonNull OpenHeartBeatEvent event) {

                }

                @Override
                public void changeMatch() {

                }

                @Override
                public void startPk() {

                    MatchedModel matchedModel = new MatchedModel();
                    matchedModel.nick = heartBeatEvent.nick;
                    matchedModel.uid = heartBeatEvent.uid;
                    matchedModel.oppNick = heartBeatEvent.oppNick;
                    matchedModel.oppUid = heartBeatEvent.oppUid;
                    matchedModel.oppStreamId = heartBeatEvent.oppStreamId;

                    // A positive reserved2 is used as the SDK id. Otherwise the larger of the
                    // opponent stream id and the live id is used. Example: reserved2 0,
                    // oppStreamId 120, liveId 95 gives sdkId 120.
                    if (heartBeatEvent.reserved2 > 0) {
                        matchedModel.sdkId = heartBeatEvent.reserved2;
                    } else {
                        matchedModel.sdkId = Math.max(heartBeatEvent.oppStreamId, heartBeatEvent.liveId);
                    }
                    globalVarViewModel.matchedModel.setValue(matchedModel);
                }
            });

        }



        // Every event is forwarded, including the one that just installed the callback.
        HeartBeatManagerNew.Companion.getInstance().onHeartBeatEvent(heartBeatEvent);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RunnableHolder exitLiveRoomEvent) {

        // While a picture-in-picture session holds a saved intent, that intent is relaunched
        // instead of leaving the room. In that case the event callback is not run.
        PipSessionState pipState = (PipSessionState) GlobalBizMgr.getInstance().getBiz(6);
        if (pipState != null && pipState.intent != null && !isFinishing()) {
            startActivity(pipState.intent);
        } else {
            exitRoom(exitLiveRoomEvent.visible);
            removePipTasks();
            Runnable callback = exitLiveRoomEvent.callback;
            if (callback != null) {
                callback.run();
            }
        }
        // The session is always marked inactive and its intent cleared, whichever branch ran, so
        // the intent is used at most once.
        if (pipState != null) {
            pipState.active = false;
            pipState.intent = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(SwitchToOtherRoomEvent switchToOtherRoomEvent) {
        this.showUserInfo(new UserInfoParams(switchToOtherRoomEvent.uid), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(ChangeBarrageEvent changeBarrageEvent) {
        this.prepareMessageInput();
        if (changeBarrageEvent != null && this.publicMessageView != null) {
            // The typed text is read before sendNews, so it can be put back together with the
            // clipboard text below.
            String editContent = this.publicMessageView.getCurrentEditContent();
            this.sendNews();
            publicMessageView.selectBarrageType(changeBarrageEvent.type);

            try {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                String clipboardDataStr = "";

                if (clipData != null) {
                    // Only the first clipboard item is used, and only when it has text.
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && !TextUtils.isEmpty(item.getText())) {
                        clipboardDataStr = item.getText().toString();
                    }
                }

                // append the clipboard text to what was already typed
                if (!TextUtils.isEmpty(clipboardDataStr)) {
                    // No separator is added. Example: typed "hi" and clipboard "there" give
                    // "hithere".
                    String comment = editContent + clipboardDataStr;
                    publicMessageView.setEditContent(comment);
                } else {
                    publicMessageView.clearInput();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnimationEvent event) {

        try {
            ChainNode gAnim = new ChainNode();
            gAnim.scaleBy = "width";
            gAnim.dockHorizontal = "center";
            gAnim.dockVertical = "center";
            // This is an android.resource URI naming the raw animation packaged with the app, so
            // it is played from the APK and not from a file.
            String request = "android.resource://" + getPackageName() + "/" + R.raw.pk_heartbeastcut_6s;

            gAnim.animationPayload = request;
            NodeManager.getInstance().add(gAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeHolder timeHolder) {
        try {
            // Only an event carrying the current lastActiveTime resets the room. Any other value
            // is ignored.
            if (timeHolder.value == lastActiveTime) {
                releaseRoomResources();
                pauseVideoPlayer();
                resumeCurrentFeed();
                // With two or fewer feeds the player view is reset as well.
                if (feedList == null || feedList.isEmpty() || feedList.size() <= 2) {
                    resetPlayerView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginHolder loginHolder) {
        if (loginHolder.response != null) {
            KibanaFactory.createKibana(tag).rootSubFlow("recreate").send();
            try {
                // isVideoPaused is set before recreate so the flag is already true when the
                // activity is rebuilt. A failing recreate is ignored.
                isVideoPaused = true;
                recreate();
            } catch (Exception e) {

            }
        }
    }

    private class RoomPagerAdapter extends PagerAdapter {

        private final SparseArray<View> recycledViews = new SparseArray<>();

        /**
         * A page is kept for reuse only when its cache slot is empty; if the slot is taken, the
         * removed page is dropped and later garbage-collected.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                View view = (View) object;
                container.removeView(view);
                // The same position-to-slot rule is used here and in instantiateItem, so a page is
                // looked up in the slot it was stored in.
                int index = toCacheIndex(position);
                if (recycledViews.get(index) == null) {
                    recycledViews.put(index, view);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ItemHolder tag;
            FrameLayout view;
            // With nothing cached a new page is inflated. Otherwise a page is taken from the slot
            // for this position.
            if (recycledViews.size() == 0) {
                view = (FrameLayout) LayoutInflater.from(AudienceActivity.this).inflate(R.layout.item_live_room, null);
                tag = new ItemHolder();
                tag.imageView = view.findViewById(R.id.live_room_convert_img);
                view.setTag(tag);
            } else {
                int index = toCacheIndex(position);
                // If that slot holds no view, the getTag call throws, and the catch falls back to
                // inflating a new page.
                try {
                    view = (FrameLayout) recycledViews.get(index);
                    recycledViews.remove(index);
                    tag = (ItemHolder) view.getTag();
                } catch (Exception e) {
                    view = (FrameLayout) LayoutInflater.from(AudienceActivity.this).inflate(R.layout.item_live_room, null);
                    tag = new ItemHolder();
                    tag.imageView = view.findViewById(R.id.live_room_convert_img);
                    view.setTag(tag);
                }
            }

            // Missing or out-of-range feeds leave the page without a cover image; the error is
            // reported to Crashlytics instead of failing the page.
            if (feedList != null && feedList.isEmpty() == false) {
                try {
                    StreamFeed feed = feedList.get(position);
                    loadCoverImage(feed, tag.imageView);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }



            view.setId(position);
            // the live room content is moved into the page that is currently shown
            if (position == currentFeedIndex2) {
                // A view can have only one parent, so rootView is detached from its previous page
                // before it is added to the current one.
                if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) rootView.getParent()).removeViewInLayout(rootView);
                }
                view.addView(rootView);
            }
            container.addView(view);
            return view;
        }

        /**
         * Maps a pager position to a cache slot by taking the position modulo the number of cached
         * pages. Example: with 3 cached pages, position 7 gives slot 1. With no cached pages the
         * slot is always 0.
         */
        int toCacheIndex(int position) {
            return recycledViews.size() == 0 ? 0 : position % recycledViews.size();
        }

        @Override
        public int getCount() {
            return feedList.size();
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page on a data change, so rootView
         * is placed again under the current feed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class ItemHolder {

            public MeMeDraweeView imageView;
        }// live holder
    } // room pager

    public static Intent createIntent(Context packageContext, StreamFeed streamFeed) {
        return createIntent(packageContext, streamFeed, null);
    }

    private void setKeepScreenOn(boolean isKeepScreenOn) {
        CommonUtils.moveTaskToFront(this, isKeepScreenOn);
    }

    private void initSession() {
        liveStateHolder = new ZalraDorManager();
    }

    private void resetStartTime() {
        lastActionTime = 0;
    }

    private void readFollowExtra(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra reads as not loaded.
        this.isLoaded = intent.getBooleanExtra("StreamService.service_follow", false);
    }

    private void resetPipStreamId() {
        // -1 clears the room id held by PipManager.
        PipManager.getInstance().setRoomId(-1L);
    }

    private void showUserCard(UserLiteInfo userLiteInfo, boolean z) {
        openUserCard(userLiteInfo, z);
    }

    private void onBackClick(View view) {
        onPartySingClick();
    }

    private void onMenuClick(View view2) {
        checkStoragePermissionAndCapture();
    }

    private void onInputClick(View inputPanel) {
        showRoomOperateDialog();
    }

    private void onRefreshClick() {
        enableBottomViews();
    }

    private void onAudioStateChanged(Boolean enabled) {
        // A null state is ignored. Any non-null value, true or false, shows the quick poke.
        if (enabled == null) {
            return;
        }
        showQuickPoke();
    }

    private boolean checkPipReady() {
        return isSuggestAllowed();
    }

    private void resetPlayerView() {
        exitRoom(true);
    }

    private void clearOverlay() {
        handleLeaveRequest(false);
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private static void cacheFeeds(ArrayList feeds) {
        FeedCacheManager.getInstance().setFeeds(feeds);
    }

    private static void cacheFeedList(ArrayList feeds) {
        FeedCacheManager.getInstance().setFeeds(feeds);
    }

    private void setDurationText(boolean isLiving) {
        if (!isLiving) {
            return;
        }
        // A non-positive lastActionTime is shown as 0.
        showNotice(AppUtils.formatNumber(lastActionTime <= 0 ? 0 : lastActionTime));
    }

    private void followStreamer() {
        PersonalInfoHandler.followUser(new FollowParams(streamFeed2.getUid(), 1), this::onFollowGuideResult, "live_room", null);
    }

    private void registerMatchCallback() {
        HeartBeatManagerNew.Companion.getInstance().getMatchStatus2(this.streamFeed2.getUid(), RtmRoomManager.getStreamId(), new SoftReference<>(new HeartBeatManagerNew.HeartBeatCallback() {
            @Override
            public void callback(@NotNull OpenHeartBeatEvent e) {
                // && binds tighter than ||, so a match is shown when the code is 3 or when the
                // current stream is a video chat.
                if (e.code == 3 || streamInfo != null && streamInfo.isVideoChat()) {
                    LayerManager.getInstance().dispatchEvent(10, false);
                    LayerManager.getInstance().dispatchEvent(13, false);
                    MatchedModel matchedModel = new MatchedModel();
                    matchedModel.nick = e.nick;
                    matchedModel.uid = e.uid;
                    matchedModel.oppNick = e.oppNick;
                    matchedModel.oppUid = e.oppUid;
                    matchedModel.oppStreamId = e.oppStreamId;

                    // The SDK id follows the same rule as startPk above.
                    if (e.reserved2 > 0) {
                        matchedModel.sdkId = e.reserved2;
                    } else {
                        matchedModel.sdkId = Math.max(e.oppStreamId, e.liveId);
                    }
                    globalVarViewModel.matchedModel.setValue(matchedModel);

                }
            }
        }));

    }

    private void updateFollowView(ImageView followBtn, TextView followText, Boolean shouldFollow) {
        if (followBtn != null) {
            toggleGroupVideoButton(followBtn, followText, shouldFollow);
        }
    }

    private void onLiveCloseClick(View view) {
        handleExit();
    }


    @Override
    protected boolean isGameRoomType() {
        // A visible finish view always turns off game-room behaviour, and with it
        // isUserEnterPipMode.
        return super.isGameRoomType() && !(mFinishView != null && mFinishView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onStatusChanged(int i) {
        // The work is posted to the UI thread because it changes views, and the caller may be on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudienceActivity.this.pauseVideoPlayer();
                if (AudienceActivity.this.groupChatEntranceView != null) {
                    AudienceActivity.this.groupChatEntranceView.setVisibility(View.GONE);
                }
                AudienceActivity.this.globalVarViewModel.setUserState(UserManager.getCurrentUid(), true);

                LayerManager.getInstance().dispatchEvent(10, false);
                LayerManager.getInstance().dispatchEvent(13, false);
                LayerManager.getInstance().dispatchEvent(11, true);

            }
        });
    }

    public void playStreamSimple(String url, boolean z) {
        playStream(url, z, true);
    }

    @Override
    public View getTopBarView() {
        return rootView;
    }

    @Override
    protected void shareScreenshot(File file) {
        super.shareScreenshot(file);
    }

    @OnClick(R.id.btn_join)
    @NonNull
    public void clickJoinFamily() {
        openFamilyHome();
    }

    @Override
    public String getCurStreamUrl() {
        return this.currentStreamUrl;
    }

    @Override
    public long getLiveUid() {
        // The uid falls back from streamFeed2 to streamInfo to the anchor id held by
        // RtmRoomManager.
        if (streamFeed2 == null) {
            return streamInfo != null ? streamInfo.getUid() : RtmRoomManager.getAnchorId();
        } else {
            return streamFeed2.getUid();
        }

    }

    @Override
    public IMeLivePlayer getMeLivePlayer() {
        return livePlayer;
    }

    @Override
    public int getRoomType() {
        if (streamFeed2 == null) {
            // 64 is returned when neither streamFeed2 nor streamInfo is set.
            return streamInfo != null ? streamInfo.newLiveRoomType : 64;
        } else {
            return streamFeed2.newLiveRoomType;
        }
    }

    @Override
    public long getStartTime() {
        return this.enterTimeMillis2;
    }

    @Override
    public long getStreamFeedId() {
        if (streamFeed2 == null) {
            // -1 is returned when neither streamFeed2 nor streamInfo is set.
            return streamInfo != null ? streamInfo.getStreamId() : -1;
        } else {
            return streamFeed2.getStreamId();
        }

    }

    @Override
    public void hideInputMethod() {
        hideInputPanel();
    }

    @Override
    public boolean isCast() {
        return false;
    }

    @Override
    public boolean isUserEnterPipMode() {
        // This is true only if the user entered picture-in-picture and the room still counts as a
        // game room.
        return isGameRoomType() && enteredPipMode;
    }

    @Override
    public boolean onPictureInPictureRequested() {
        return super.onPictureInPictureRequested();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveStopWatchLiveEvent(P2PChatEvents.CallRequestEvent callRequestEvent) {

        resetPlayerView();
    }

    @Override
    public void onRegisterGameDownload(String str) {
        HomeGameDownloadManager.getInstance().addDownloadListener(gameDownloadListener);

    }

    @Override
    public void onUnRegisterGameDownload() {
        HomeGameDownloadManager.getInstance().removeDownloadListener(gameDownloadListener);

    }

    @Optional
    @OnClick({R.id.iv_switch})
    @Nullable
    public void onclickSwitchScreen() {
        toggleOrientation();
    }

    @Override
    public void overCallback() {
        showSuggestList();
    }

    @Override
    public void onPrepareLive() {
        this.isOverlayShown = false;
    }

    @Override
    public void setBottomButtons(boolean isShow) {
        super.setBottomButtons(isShow);
    }
}
