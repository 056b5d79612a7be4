package chat.meme.inke.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.util.Pair;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.FeedIntentParser;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.ad.LiveVideoAdFragment;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.panel.QuickAddOneGiftPanel;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.mediaplayer.MeMediaTextureView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.BaseApplication;

import app.config.AppState;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import app.download4.DownloadTaskManager;
import finder.ViewFinder;
import app.room.layer.LayerManager;
import logging.KibanaFactory;
import app.model.StringLongPair;
import app.live.LiveScreenIconHelper;
import toast.ToastUtils;
import app.tourist.TouristManager;

import java.util.ArrayList;
import rx.Subscription;

/**
 * Audience-side live room. It pages between stream feeds in a vertical pager and re-attaches one
 * shared room view to whichever page settles. It also handles picture-in-picture, leaving the room
 * and joining group or party chat.
 */
public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {
    private Runnable autoHideLeaveTask;
    /**
     * While true, incoming feed lists are no longer merged into feedList. cleanupPendingCallbacks
     * sets it once teardown starts.
     */
    private volatile boolean feedLoading = false;
    private int currentFeedIndex = 0;
    private int currentFeedIndex2 = 0;
    /**
     * -1 means no page is marked as the one to skip. onScrollSettled ignores the page whose index
     * equals this value.
     */
    private int backFeedIndex = -1;
    @Nullable View closeGuideView;
    @Nullable
    private QuickCommentView quickCommentView;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();
    /**
     * -1 means no page has been skimmed yet. The first skim therefore leaves isGiftEnabled
     * untouched and later skims set it.
     */
    private long lastSkimIndex = -1;
    Subscription feedSubscription;
    private boolean hasReportedLiveTime = false;
    private View activityLayoutView;
    View adContainerView;
    LiveVideoAdFragment adFragment;
    @Deprecated
    private Runnable delayedRunnable;
    @Nullable
    @BindView(R.id.switch_screen_iv)
    public SimpleDraweeView switchScreenIv;


    private IGroupChatListener.GroupChatPresenter groupChatJoinPresenter;
    @Nullable
    LivePublicSentMessage publicMessageView;

    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;
    @BindView(R.id.kSYTextureView)
    MeMediaTextureView kSYTextureView;
    @BindView(R.id.root_view)
    ViewGroup rootView;
    LoopViewPager roomViewPager;
    RoomPagerAdapter roomAdapter;
    private String liveSource = "";

    // 进入直播间的时间
    private long enterTimeMillis2;
    private long lastActionTime2;
    /**
     * Message ids for messageHandler. They must stay distinct so the handler can tell the video-ad
     * request from the pause request.
     */
    int msgShowVideoAd = 1;
    int msgPauseVideo = 2;

    /**
     * Returns true only when the system accepted the PiP request. It returns false without API 24
     * or the PiP feature, when the app op is not allowed, or on any exception.
     */
    private boolean enterPictureInPicture2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            try {
                /* At android O, we should check app ops. */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), getPackageName())
                            != AppOpsManager.MODE_ALLOWED) {
                        Log.w(tag, "enterSystemPIPMode: PICTURE_IN_PICTURE disable");
                        return false;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PictureInPictureParams.Builder pictureParams = new PictureInPictureParams.Builder();
                    // Portrait rooms use a 9:16 window. Landscape and Youtube rooms use 16:9.
                    if (!isLandScreen() && !isYoutubeRoom()) {
                        pictureParams.setAspectRatio(new Rational(9, 16));
                    } else {
                        pictureParams.setAspectRatio(new Rational(16, 9));
                    }
                    boolean reflect = enterPictureInPictureMode(pictureParams.build());
                    if (!reflect) {
                        Log.e(tag, "cant enter PIP mode.");
                    }
                    // PiP state is updated and onEnteredPip runs only after the system has
                    // accepted the request.
                    if (reflect) {
                        updatePipState(true);
                        onEnteredPip();
                    }
                    return reflect;
                }
                // On API 24-25 this call returns nothing, so success is assumed.
                enterPictureInPictureMode();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private void restoreLayout() {
        resetRoomViews();
        roomPanel.setExpanded(true, -1);
    }

    /**
     * Acts only once the pager has fully settled (offset exactly 0). Pages at backFeedIndex are
     * skipped.
     */
    private void onScrollSettled(View view, float positionOffset) {
        ViewGroup currentContainer = ((ViewGroup) view);
        if (currentContainer != null && positionOffset == 0 && currentFeedIndex2 != backFeedIndex) {
            //翻页断开连接
            if (!isChatEnabled && rootView.getParent() != null && rootView.getParent() instanceof ViewGroup && lastSkimIndex != currentFeedIndex2) {
                if (streamFeed != null) {
                    streamFeed = null;
                }
                if (lastSkimIndex != -1) {
                    isGiftEnabled = true;
                }
                roomTypeCode = 114;
                lastSkimIndex = currentFeedIndex2;
                liveSource = "skim";
                Message toPauseMessage = messageHandler.obtainMessage(msgPauseVideo, currentContainer);
                messageHandler.sendMessage(toPauseMessage);
            }
            // Chat mode: the video-ad message goes through messageHandler with the settled
            // container as its payload.
            if (isChatEnabled) {
                lastSkimIndex = currentFeedIndex2;
                Message msgVideoAd = messageHandler.obtainMessage(msgShowVideoAd, currentContainer);
                messageHandler.sendMessage(msgVideoAd);
            }
        }
    }

    /**
     * Rebuilds the pager around the current feed. The feed is read before trimming so
     * findFeedIndex can locate it again in the trimmed list. An out-of-range index falls back to
     * 0. An empty list does nothing.
     */
    private void resumeCurrentFeed() {
        if (feedList == null || feedList.isEmpty()) {
            return;
        }
        if (currentFeedIndex2 >= feedList.size() || currentFeedIndex2 < 0) {
            currentFeedIndex2 = 0;
        }

        StreamFeed resumeFeed = feedList.get(currentFeedIndex2);
        trimStreamFeeds();
        findFeedIndex(feedList, resumeFeed);
        backFeedIndex = -1;
        isChatEnabled = true;
        mFinishView.setVisibility(View.GONE);
        mFinishView.setOnGarleTraListener(null);
        initRoomViewPager();
    }

    /**
     * The live session is left before the player is released. PiP state is cleared before finish
     * so that the shown state does not stay set after the activity is gone.
     */
    private void exitRoom(boolean shouldRestoreScreenOnFlag) {
        if (shouldRestoreScreenOnFlag && canShowGiftEntry()) {
            setKeepScreenOn(false);
        }
        isBackgrounded = true;
        exitLive();
        releaseVideoPlayer();
        setResult(RESULT_OK);
        updatePipState(false);
        AudienceActivity.this.finish();
    }

    private void dismissComments() {
        if (quickCommentView == null) {
            return;
        }
        quickCommentView.dismiss();
    }

    /**
     * true routes through the game-room PiP confirmation. false only resets the player.
     */
    private void handleLeaveRequest(boolean makeExitLive) {
        if (makeExitLive) {
            leaveWithPipConfirm();
        } else {
            resetPlayerView();
        }
    }

    private void showAgentTip(){
        if (isFinishing()){
            return;
        }
        long streamerId = streamFeed2 != null ? streamFeed2.getUid() : 0;
        boolean isAgent = agentManager.hasAdded(streamerId);
        boolean isAdding = agentManager.isAgent(LoginCache.getUid());
        // The dialog is shown at most once per activity, because the isAgent field is set before
        // showing it. It also needs a known streamer (uid not 0), the current user flagged by
        // agentManager.isAgent, and the streamer not in hasAdded.
        if(streamerId != 0L && !this.isAgent && isAdding && !isAgent){
            this.isAgent = true;
            new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setMessage(R.string.tip_added_toagent)
                    .setPositiveButton(R.string.i_know, null).show();
        }
    }

    AlertDialog confirmDialog;

    private void leaveWithPipConfirm() {
        // Intercept flags: both set goes straight to the overlay permission check. first unset
        // asks the user first. first set with second unset, or a non-game room, just resets the
        // player.
        if (isGameRoomType()) {
            final Pair<Boolean, Boolean> flagSet = PipManager.getInstance().getInterceptFlags();
            if (flagSet.first && flagSet.second) {
                checkOverlayPermission();
            } else if (!flagSet.first) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.radio_close);
                builder.setCancelable(true)
                        .setPositiveButton(R.string.radio_close1, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                checkOverlayPermission();
                            }
                        })
                        .setNegativeButton(R.string.radio_close2, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Declining clears the intercept flags before the player reset.
                                PipManager.getInstance().setInterceptFlags(false);
                                resetPlayerView();
                            }
                        });
                confirmDialog = builder.show();
            } else {
                resetPlayerView();
            }
        } else {
            resetPlayerView();
        }
    }

    private void updatePublicMessage(String streamId, StringLongPair receivedInfo) {
        if (publicMessageView != null && !isFinishing()) {
            publicMessageView.showDefaultInput(streamId);
            publicMessageView.bindReceivedInfo(receivedInfo, streamId);
        }
    }

    private void quitGroupChatState() {
        globalVarViewModel.updateGroupChat(0L, false);
        GroupChatManager.getInstance().removeGuestView(LoginCache.getUid());
    }

    /**
     * A PiP window for this same room is hidden and the room is marked as entered from PiP. A
     * window for any other room is dismissed. Nothing happens when no PiP window is showing.
     */
    private void closePipForRoom(long streamId) {
        if (PipManager.getInstance().isShowing()) {
            if (PipManager.getInstance().getRoomId() == streamId) {
                PipManager.getInstance().hide();
                setFromPipMode(true);
            } else {
                PipManager.getInstance().dismiss();
            }
        }
    }

    /**
     * Binds the current feed to the settled page's container. The index is clamped first, and a
     * feed passed in by intent takes priority over the list entry. With no feed the finish view is
     * shown and nothing is attached.
     */
    private void attachRoomView(ViewGroup container) {
        if (isActivityPaused) {
            isActivityPaused = false;
            globalVarViewModel.setActivityPaused(isActivityPaused);
            if (youtubePlayFragment != null) {
                youtubePlayFragment.onRoomResumed();
            }
        }
        enterTimeMillis2 = System.currentTimeMillis();
        hasReportedLiveTime = false;
        if (closeGuideView != null && closeGuideView.getVisibility() == View.VISIBLE) {
            PreferenceStore2.getInstance().putBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", true);
            closeGuideView.setVisibility(View.GONE);
        }
        if (!feedList.isEmpty() && currentFeedIndex2 >= feedList.size()){
            currentFeedIndex2 = 0;
        }
        if (currentFeedIndex2 < 0){
            currentFeedIndex2 = 0;
        }
        if (!feedList.isEmpty()) {
            if (streamFeed != null) {
                streamFeed2 = streamFeed;
            } else {
                streamFeed2 = this.feedList.get(currentFeedIndex2);
            }
            currentFeedIndex = currentFeedIndex2;
        }
        if (streamFeed2 == null) {
            openFinishView();
            return;
        }

        if (!streamFeed2.isLandScreenRoom()) {
            adjustVideoLayout(true);
            rootView.setBackground(null);
        } else {
            adjustVideoLayout(false);
            rootView.setBackgroundResource(R.color.color_242424);
        }

        //根据房间类型进行默认设置
        if (!streamFeed2.isGroupChatRoom() && !streamFeed2.isRadioRoom() && !streamFeed2.isPartyVideoChat()) {
            // The stream plays only when the user's level is strictly above the room's limit and
            // the room is not both password-protected and paid.
            if ((!streamFeed2.isNeedPwd() || !streamFeed2.isPaidRoom()) && streamFeed2.getLevelLimit() < PersonalInfoHandler.getUserInfo().getLevel()) {
                if (this.kSYTextureView != null) {
                    this.kSYTextureView.setVisibility(View.GONE);
                }
                final String streamUrl = streamFeed2.getStreamUrl();
                boolean shouldSkipSpeedLimit = !isChatEnabled;
                playStream(streamUrl, shouldSkipSpeedLimit, true);
            }
        } else {
            // Group chat, radio and party video rooms lift the download speed limit instead of
            // starting playback here.
            DownloadTaskManager.getInstance().limitDownloadSpeed(false);
        }

        refreshAnchorInfo();

        // A view can have only one parent. rootView is detached from the previous page before
        // addView, otherwise addView throws IllegalStateException.
        if (this.rootView.getParent() != null && this.rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.rootView.getParent()).removeViewInLayout(this.rootView);
        }

        // Index 1 keeps the room UI above the container's first child.
        container.addView(this.rootView, 1);
        LayerManager.getInstance().onBeforeLiveReady(streamFeed2);

        // A video ad left visible from another page is hidden and its fragment removed. Errors
        // from the transaction are only logged.
        if (adContainerView != null && adContainerView.getVisibility() == View.VISIBLE) {
            adContainerView.setVisibility(View.GONE);
            if (adFragment != null) {
                try {
                    getSupportFragmentManager().beginTransaction().r(adFragment).k();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        activityLayoutView.setVisibility(View.VISIBLE);

        roomAdapter.notifyDataSetChanged();
        roomViewPager.getVerticalAdapter().notifyDataSetChanged();
        if (!streamFeed2.isRadioRoom()) {
            setupVideoRoom();
        }

        initRoomInfo(streamFeed2.getStreamId(),"");
        GuardManager.getInstance().hideGuardEntry(AudienceActivity.this);

        // 组讨论房间进入时暂时隐藏
        partyContainer.setVisibility(View.GONE);

        if(this.anchorView != null){
            this.anchorView.setVisibility(View.GONE);
        }

        refreshRoomUi();

        castAccountView.setText(String.format(getString(R.string.user_id), streamFeed2.getUid()));

        if (streamFeed2 != null && streamFeed2.isRecommend){
            Analytics2.trackBasicEvent("recommend_anchor_show", streamFeed2.getUid(),streamFeed2.getStreamId(), "","",0L,"");
        }
    }


    /**
     * Reads the launch intent. If loading the room feeds throws, the error is logged and the
     * activity finishes instead of opening an empty room.
     */
    private void processIntentData(@NonNull Intent clientIntent,Runnable intentData){
        lastActionTime2 = System.currentTimeMillis();
        title = clientIntent.getStringExtra("extra_feed_from");
        readFollowExtra(clientIntent);
        streamFeed = (StreamFeed) FeedIntentParser.getInstance().parseFeed(clientIntent,false);
        try {
            loadRoomFeeds(streamFeed,intentData);
        } catch (Exception e) {
            KibanaFactory.createKibana(tag).rootSubFlow("extractData").rootFlowMsg("processStartupData error")
                    .addExceptionInfo(e)
                    .send();
            finish();
        }
    }

    private void cleanupPendingCallbacks(){
        if (autoHideLeaveTask != null) {
            StreamingApplication.mainHandler.removeCallbacks(autoHideLeaveTask);
        }
        StreamingApplication.mainHandler.removeCallbacks(delayedRunnable);
        // Set last so that feed responses arriving after teardown are no longer merged.
        feedLoading = true;
        VoteController.getInstance().bindActivity(null);
    }

    /**
     * Restores from saved state. A missing "extra_feed" key passes a null feed on to
     * loadRoomFeeds.
     */
    private void processSavedState(@NonNull Bundle savedClientIntent){
        lastActionTime2 = System.currentTimeMillis();
        title = savedClientIntent.getString("extra_feed_from");
        StreamFeed streamFeed;
        if(savedClientIntent.containsKey("extra_feed")){
            streamFeed = savedClientIntent.getParcelable("extra_feed");
        }else{
            streamFeed = null;
        }
        try {
            loadRoomFeeds(streamFeed,null);
        } catch (Exception e) {
            KibanaFactory.createKibana(tag).rootSubFlow("extractData").rootFlowMsg("processStartupData error")
                    .addExceptionInfo(e)
                    .send();
            finish();
        }
    }

    private void updateWindowSize(Window window) {
        resizeForWindow(
                window.getDecorView().getWidth(),
                window.getDecorView().getHeight()
        );
    }

    private void showQuickGiftPanel(GiftSendMessage giftSendMessage) {
        QuickAddOneGiftPanel giftPanel = (QuickAddOneGiftPanel) ViewFinder.getInstance().findView(R.id.quick_add_one_gift);
        if (giftPanel != null) {
            giftPanel.showGiftMessage(giftSendMessage, getRoomType());
            giftPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a non-null streamFeed2. The isStreamer flag is static, so clearing it here affects
     * every LiveShowActivity.
     */
    private void copyRoomInfo() {
        roomId = streamFeed2.getStreamId();
        lastActiveTime = streamFeed2.getUid();
        roomCode = streamFeed2.getNickname();
        roomTitle = streamFeed2.getPortraitUrl();
        LiveShowActivity.isStreamer = false;
    }

    /**
     * The task runs only while the activity is neither destroyed nor finishing. It still runs when
     * the merge is skipped because feedLoading is set.
     */
    private void mergeFeedsAndRun(Runnable exitLiveTask, ArrayList<StreamFeed> newFeeds) {
        if (!feedLoading) {
            filterAvailableFeeds(newFeeds, feedList);
        }
        if (exitLiveTask != null && !isDestroyed() && !isFinishing()) {
            exitLiveTask.run();
        }
    }

    /**
     * Only acts in landscape-screen mode. show = true makes the video fill the parent, while false
     * shrinks it to a band near the top.
     */
    private void adjustVideoLayout(boolean show) {
        if (!isLandScreen() || kSYTextureView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) kSYTextureView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (!show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                try {
                    int screenWidthDp = getResources().getConfiguration().screenWidthDp;
                    //按9:16的比例计算高
                    float realWidth = DisplayUtil.dpToPx(screenWidthDp);
                    // Height is 9/16 of the screen width, e.g. 1080 px wide gives 607 px.
                    layoutParams.height = (int) (realWidth * (9f / 16));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //正常状态
                layoutParams.topMargin = DisplayUtil.dpToPx(110);
                // Height is 217/360 of the short screen side, e.g. 1080 gives 651 px.
                layoutParams.height = (int) (DisplayUtil.getShortSide() * 217 / 360.0f);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            }

            //调整缩小按钮
            ViewGroup.LayoutParams shrinkViewParams = switchScreenIv.getLayoutParams();
            if (shrinkViewParams != null && shrinkViewParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams shrinkViewMargin = (ViewGroup.MarginLayoutParams) shrinkViewParams;
                int gapHeight = shrinkViewMargin.height;
                // The shrink button's bottom edge sits 30 dp above the video's bottom edge. The
                // helper receives that bottom position (top margin plus button height).
                shrinkViewMargin.topMargin = layoutParams.topMargin + layoutParams.height - DisplayUtil.dpToPx(30) - gapHeight;
                LiveScreenIconHelper.getInstance().setTopMargin(shrinkViewMargin.topMargin + gapHeight);
            }

        } else {
            layoutParams.topMargin = 0;
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        kSYTextureView.setLayoutParams(layoutParams);
    }

    private void mergeFeeds(ArrayList<StreamFeed> newFeeds) {
        if (!feedLoading) {
            filterAvailableFeeds(newFeeds, feedList);
        }
    }

    private void toggleGroupVideoButton(ImageView groupVideoView, TextView streamerName, boolean allowGroupVideoChat) {
        KibanaLogBuilder.create("UserGroupVideoButton")
                .addRootInfo("sub-flow", "roomType is "+getRoomType()+", open is "+allowGroupVideoChat)
                .send();
        // The button and the streamer name are always shown or hidden together. They appear only
        // in normal or PK rooms when group video is allowed.
        if (allowGroupVideoChat && isNormalOrPkRoom()) {
            groupVideoView.setVisibility(View.VISIBLE);
            streamerName.setVisibility(View.VISIBLE);
        } else {
            groupVideoView.setVisibility(View.GONE);
            streamerName.setVisibility(View.GONE);
        }
    }

    private void joinPartyChat(){
        // Users whose invisibility setting is level one are blocked with a toast before any join
        // request.
        if(NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())){
            ToastUtils.makeText(BaseApplication.getAppContext(),R.string.noble_hidesetting_live1).show();
            return;
        }
        // Created once and tied to the activity lifecycle, then reused for later join attempts.
        if(groupChatJoinPresenter == null) {
            groupChatJoinPresenter = new GroupChatJoinPresenter(this, new IGroupChatListener.GroupChatJoinViewPresenter() {
                @Override
                public void joinResult(CodeFpnnResponse response) {
                    if (response == null) {
                        return;
                    }
                    // Response codes: 0 means joined, so status 3 is set on the matching entrance
                    // view. 1 means the video seats are full. 2 shows nothing. Any other code is
                    // reported as a network failure. A null response is ignored.
                    if (response.code == 0) {
                        if (!isRadioRoom() && !isPartyRoom()) {
                            if (groupChatEntranceView == null){
                                groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance().findView(R.id.group_chat_join_container);
                            }
                            if (groupChatEntranceView != null){
                                groupChatEntranceView.updateJoinStatus(3);
                            }
                        }else{
                            if(bottomPartyJoinView != null){
                                bottomPartyJoinView.refreshJoinStatus(3);
                            }
                        }
                        Toast.makeText(AudienceActivity.this, R.string.multi_toast3, Toast.LENGTH_SHORT).show();
                    } else if (response.code == 1) {
                        Toast.makeText(AudienceActivity.this, R.string.multi_video_enough, Toast.LENGTH_SHORT).show();
                    } else if (response.code != 2) {
                        ToastUtils.makeText(AudienceActivity.this, R.string.network_connection_failed).show();
                    }
                }
            }, getLifecycle());
        }
        // Type-2 group rooms join party video chat. All other rooms join by party using the room
        // type.
        if(AppState.FlagMatchers.isType2Group(getRoomType())){
            groupChatJoinPresenter.joinPartyVideoChat(false,0);
        }else {
            groupChatJoinPresenter.joinChatByParty(getRoomType(), 0);
        }
    }

    private void onOverlayClick(View view){
        // Guest users are stopped here, before the overlay action runs.
        if(TouristManager.getInstance().blockGuestOperation(AudienceActivity.this)){
            return;
        }
        performOverlayAction();
    }
}
