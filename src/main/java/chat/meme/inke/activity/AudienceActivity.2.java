package chat.meme.inke.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.ui.SeatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.OnGarleTraListener;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.mediaplayer.IMeMediaPlayer;
import chat.meme.mediaplayer.MeMediaTextureView;
import chat.meme.videosdk.audio.VoicerBean;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import anim.QuickCommentAnimator;
import app.config.AppState;
import app.download4.DownloadTaskManager;
import app.model.BoolHolderB;
import app.model.LongBoolHolder;
import app.model.LongHolderB;
import event.PartyVideoClickEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.live.ViewLayoutHelper;
import logging.KibanaFactory;
import app.groupchat.notify.GroupChatInitNotifier;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import app.party.PartyRoomManager;
import app.util2.PreferenceStore2;
import radio.RadioTipPrefs;
import scheme.SchemeUri;
import toast.ToastUtils;
import ui.ViewFinder;

public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    boolean isOverlayShown;
    private int currentRoomPosition = -1;
    private Boolean isTimerRunning = false;
    private int currentFeedIndex2 = 0;
    /**
     * Compared with currentFeedIndex2 to tell the direction of the last swipe.
     */
    private int backFeedIndex = -1;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();
    /**
     * Replayed as-is by retryPlay and compared with the 360p URL for the resolution tip.
     */
    private String currentStreamUrl = "";
    private HotItemColumnDecoration columnDecoration = null;

    public IGroupChatInitListener groupChatInitListener = new IGroupChatInitListener() {

        @Override
        public void onChangePartyVideoMuteIcon(boolean isShow) {
            firstImageView.setImageResource(R.drawable.live_icon_party_video_mic);
            firstImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                firstImageView.setOnClickListener(v -> onPartyVideoClick(v));
            } else {
                // Clear the listener so a hidden icon cannot trigger a party video click.
                firstImageView.setOnClickListener(null);
            }
        }

        @Override
        public void onChangePlayer(int player) {
            // Only 0 and 1 are handled; other values are ignored.
            if (player == 0) {
                AudienceActivity.this.releaseVideoPlayer();
            } else if (player == 1) {
                // Without a current feed there is no URL to replay.
                if (AudienceActivity.this.streamFeed2 == null) return;
                playStreamSimple(AudienceActivity.this.streamFeed2.getStreamUrl(), true);
            }
        }

        @Override
        public void onChatClick(ChatRoomResp.ChatRoomData data, boolean isOpenProfile) {
            // Chat clicks are handled only in type 8 or type 4096 group rooms, and only on page 1
            // when a paged view exists.
            if (!AppState.FlagMatchers.isType8(AudienceActivity.this.getRoomType()) && !AppState.FlagMatchers.isType4096Group(AudienceActivity.this.getRoomType())) {
                return;
            }

            if (AudienceActivity.this.pagedView != null && AudienceActivity.this.pagedView.getCurrentPage() != 1)
                return;

            if (AudienceActivity.this.groupChatJoinDialog != null) {
                AudienceActivity.this.groupChatJoinDialog.dismissDialog();
            }

            if (isOpenProfile) {
                EventBus.getDefault().m(new LongHolderB(data.uid));
            } else {
                // The selected chat data is stored before the gift panel opens.
                AudienceActivity.this.chatRoomVm.getRoomData().setValue(data);
                showGiftPanel(true);
            }
        }

        @Override
        public void onEmptyChatClick() {
            onSettingsChanged();
        }

        @Override
        public void onGetGroupChatHeight(int height) {
            SeatView seatView = (SeatView) ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
            if (seatView != null) {
                seatView.getLayoutParams().height = height;
            }
            // The height is applied to any room type, but the seats are shown only in party rooms
            // and type 4096 groups.
            if (isPartyRoom() && partyLiveFragment != null) {
                if (seatView != null) {
                    seatView.setVisibility(View.VISIBLE);
                    seatView.bindSeats(partyLiveFragment.seats);
                }
                ViewLayoutHelper.getInstance().restoreLayout(reactionPanel);
                setPartyVisibility(View.VISIBLE);
                // While paused, the seats stay bound but are made INVISIBLE, so they keep their
                // layout space.
                if (isActivityPaused) {
                    if (seatView != null) {
                        seatView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (AppState.FlagMatchers.isType4096Group(getRoomType())) {
                if (seatView != null) {
                    seatView.setVisibility(View.VISIBLE);
                    // Type 4096 groups have no party fragment, so the seats are bound with null.
                    seatView.bindSeats(null);
                }
                ViewLayoutHelper viewLayoutHelper = ViewLayoutHelper.getInstance();
                viewLayoutHelper.applyLayout(reactionPanel, 0, false, 1f);
                setPartyVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onJoinAgoraVideo() {
            onStatusChanged(2);
        }

        @Override
        public void onRequestToJoin() {
            onSettingsChanged();
        }

        @Override
        public void onJoinVoice(boolean isOnStage, long liveUid) {
            // Going on stage keeps the current mute flags, so a mic muted before stays muted.
            // Leaving the stage clears both flags and sets the mic volume to 0.
            if (isOnStage) {
                Analytics2.logEvent("Microphone_success_show", 0L, RtmRoomManager.getCurrentRoomId(), "", "", 0L, "");
                if (bottomPartyJoinView != null) {
                    bottomPartyJoinView.setJoinStatus(1);
                }
            }
            if (rtcEngine != null) {
                rtcEngine.setClientRole(isOnStage);
                rtcEngine.setMicrophoneSignalVolume(isOnStage ? 100 : 0);
                if (isOnStage) {
                    rtcEngine.muteLocalAudioStream(rtcEngine.isLocalAudioMuted(), rtcEngine.isLocalAudioMutedByUser());
                } else {
                    rtcEngine.muteLocalAudioStream(false, false);
                }
            }
            if (AudienceActivity.this.isLudoRoomType()) {
                GroupChatManager.getInstance().showRadioGuest(liveUid, false, isOnStage);

                if (isOnStage && groupChatEntranceView != null && liveUid== PersonalInfoHandler.getInstance().getUid()) {
                    groupChatEntranceView.setVisibility(View.GONE);
                }
                if (streamFeed2 != null) {
                    KibanaLogBuilder.create("agora_voicer").addDetailInfo("isUpper", isOnStage)
                            .addDetailInfo("uid", liveUid)
                            .addDetailInfo("mid", PersonalInfoHandler.getInstance().getUid())
                            .addDetailInfo("streamID", streamFeed2.getStreamId())
                            .addDetailInfo("channel", "normal").send();
                }
            }
        }

        @Override
        public void onLeaveAgoraVideo() {
            onLiveEnded();
        }

        @Override
        public void onKaraokeOpened(boolean mute) {
            setKaraokeTipVisible(mute);
        }

        @Override
        public void updateBottomIcon(boolean show) {
            if (show) {
                firstImageView.setVisibility(View.VISIBLE);
                // Showing the icon always starts it in the unmuted state.
                onPartyVideoMuteOutEvent(new BoolHolderB(false));
                firstImageView.setOnClickListener(v -> handleMuteClick(v));
            } else {
                firstImageView.setVisibility(View.GONE);
                if (emojiPanel != null) {
                    emojiPanel.dismiss();
                }
            }
        }

        private void handleMuteClick(View v) {
            // 判断是否被房主关闭音视频
            if (chatRoomVm != null && chatRoomVm.getPartyLiveRoomData() != null) {
                PartyLiveRoomData partyLiveRoomData = chatRoomVm.getPartyLiveRoomData().getValue();
                if (partyLiveRoomData != null && partyLiveRoomData.myData != null) {
                    if (partyLiveRoomData.myData.isMute()) {
                        Toast.makeText(AudienceActivity.this, R.string.videoparty_toast_turnoff_host, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            if (rtcEngine != null) {
                // A host-side mute was already rejected above. This toggles the local audio as a
                // user action. The event carries the state before the toggle, while the icon gets
                // the new state.
                boolean isMute = rtcEngine.isLocalAudioMuted();
                rtcEngine.muteLocalAudioStream(!isMute, true);
                EventBus.getDefault().m(new LongBoolHolder(LoginCache.getUid(), isMute));
                onPartyVideoMuteOutEvent(new BoolHolderB(!isMute));
            }
        }

        private void onPartyVideoClick(View view) {
            EventBus.getDefault().m(new PartyVideoClickEvent());
        }

        @Override
        public boolean isAllMute() {
            return GroupChatInitNotifier.isAllMute(this);
        }

        @Override
        public void onPartyRoomInfo(RadioRoomInfoResponse info, boolean isUpdate) {
            // Views are touched below, so late callbacks after finishing are ignored. The info is
            // stored before the room type checks.
            if (isFinishing() || isDestroyed()) return;
            radioRoomInfo = info;
            // Radio rooms only show the cover and title, falling back to the feed's cover and
            // nickname when the room values are empty.
            if (isRadioRoom()) {
                String coverImageUrl = info.roomCoverUrl;
                if (TextUtils.isEmpty(coverImageUrl) && streamFeed2 != null) {
                    coverImageUrl = streamFeed2.getCoverUrl();
                }
                String title = info.title;
                if (TextUtils.isEmpty(title) && streamFeed2 != null) {
                    title = streamFeed2.getNickname();
                }
                showPortraitInfo(coverImageUrl, title);
                return;
            }
            // A first load uses the party cover with a 20% black overlay and sets the topic and
            // bulletin. Updates use the radio background with a 30% overlay and refresh the ban
            // and mute state.
            if (!isUpdate) {
                if (radioRoomInfo != null) {
                    if (groupChatBgView != null && !TextUtils.isEmpty(radioRoomInfo.bkImageUrl)) {
                        ImageLoader.with(groupChatBgView)
                                .setOverlay(new ColorDrawable(getResources().getColor(R.color.black_20)))
                                .setPlaceholder(R.drawable.bg_cast_party_corver)
                                .setFailureImage(R.drawable.bg_cast_party_corver).load(radioRoomInfo.bkImageUrl);
                    }
                    String coverImageUrl = info.roomCoverUrl;
                    if (TextUtils.isEmpty(coverImageUrl) && streamFeed2 != null) {
                        coverImageUrl = streamFeed2.getCoverUrl();
                    }
                    String title = info.title;
                    if (TextUtils.isEmpty(title) && streamFeed2 != null) {
                        title = streamFeed2.getNickname();
                    }
                    showPortraitInfo(coverImageUrl, title);
                    PartyRoomManager.getInstance().showTopic(partyTopicAnimView, info.title);
                    PartyRoomManager.getInstance().setBulletin(info.bulletin);
                }
            } else {
                if (radioRoomInfo != null) {
                    if (groupChatBgView != null && !TextUtils.isEmpty(radioRoomInfo.bkImageUrl)) {
                        ImageLoader.with(groupChatBgView)
                                .setOverlay(new ColorDrawable(getResources().getColor(R.color.black_30)))
                                .setPlaceholder(R.drawable.radio_live_bg)
                                .setFailureImage(R.drawable.radio_live_bg).load(radioRoomInfo.bkImageUrl);
                    }
                    radioRoomHelper.bindRoomInfo(radioRoomInfo);
                    // Room info is shown only when there is a title or bulletin and RadioTipPrefs
                    // allows it.
                    if ((!TextUtils.isEmpty(radioRoomInfo.title) || !TextUtils.isEmpty(radioRoomInfo.bulletin))
                            && RadioTipPrefs.shouldShowRoomInfo()) {
                        radioRoomHelper.showRoomInfo();
                    }
                    // 0 means unbanned and unmuted; any other value counts as set.
                    if (radioRoomInfo.banned == 0) {
                        setChatUnbanned();
                    } else {
                        setChatBanned();
                    }
                    if (radioRoomInfo.mute == 0) {
                        radioRoomHelper.showUnmuted();
                    } else {
                        radioRoomHelper.showMuted();
                    }
                }
            }
        }

        @Override
        public void onSeatViewLocationChange(int newTopMargin) {
            View seatView = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
            if (null == seatView) {
                return;
            }
            // The cast requires a ConstraintLayout parent. The params object is changed in place
            // without requestLayout, so the new margin applies on the next layout pass.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) seatView.getLayoutParams();
            params.topMargin = newTopMargin;
        }
    };
    private Runnable delayedRunnable2;
    private Runnable dismissTask;
    @Nullable
    private QuickCommentView quickCommentView;
    private View commentHintView;
    private TextView commentHintText;
    private Runnable quickCommentRunnable = new Runnable() {

        @Override
        public void run() {
            // No hint in landscape, or while a Zego game stored under key 5 runs with the reaction
            // panel not maximized. That preference defaults to true.
            if (isLandscape) {
                return;
            } else {
                Object obj = GlobalBizMgr.getInstance().get(5);
                if (obj instanceof CocosPlayingData) {
                    CocosPlayingData data = (CocosPlayingData) obj;
                    if (data.isZegoGame && !PreferenceStore2.getInstance().getBoolean("reaction_maximize", true)) {
                        return;
                    }
                }
            }

            dismissComments();

            commentHintView.setVisibility(View.VISIBLE);
            // Start from zero scale and no offset so each show animation grows from nothing, even
            // if an earlier run left the text shifted.
            commentHintView.setScaleX(0f);
            commentHintView.setScaleY(0f);
            commentHintText.setVisibility(View.VISIBLE);
            commentHintText.setScaleX(0f);
            commentHintText.setScaleY(0f);
            commentHintText.setTranslationX(0f);
            QuickCommentAnimator.playShowAnimation(commentHintView, commentHintText, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both hint views are hidden when the animation ends, then the quick comments
                    // are refreshed.
                    commentHintView.setVisibility(View.GONE);
                    commentHintText.setVisibility(View.GONE);
                    quickCommentView.refresh();
                }
            });
            QuickCommentAnimator.animateText(commentHintText, getString(R.string.sayhi_quickcomment));
        }
    };
    private long lastActionTime2;
    private long lastSkimIndex = -1;
    @BindView(R.id.kSYTextureView)
    MeMediaTextureView kSYTextureView;
    @BindView(R.id.group_chat_bg_view)
    MeMeDraweeView groupChatBgView;
    private boolean hasReportedLiveTime = false;
    int msgShowVideoAd = 1;
    int msgPauseVideo = 2;
    int msgStatsTick = 3;

    private final OnGarleTraListener finishListener = new OnGarleTraListener() {

        @Override
        public void onFinish(boolean isEndedByUser) {
            // When roomTypeCode is 114 and the live was not ended by the user, move one feed after
            // 5000 ms in the direction of the last swipe. Any earlier pending move is cancelled
            // first.
            if (roomTypeCode == 114 && !isEndedByUser) {
                if (delayedRunnable2 != null) {
                    messageHandler.removeCallbacks(delayedRunnable2);
                }
                delayedRunnable2 = new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // Direction comes from comparing against backFeedIndex. For example, with
                        // 5 feeds, current 4 and back 3, this calls setSelectedIndex(true, -1, 5);
                        // the first argument flags the end of the list. When both indexes are
                        // equal, no move is made.
                        if (currentFeedIndex2 > backFeedIndex) {
                            AudienceActivity.this.setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size(), -1, currentFeedIndex2 + 1);
                            resumeCurrentFeed();
                        } else if (currentFeedIndex2 < backFeedIndex) {
                            AudienceActivity.this.setSelectedIndex(currentFeedIndex2 == 0, feedList.size(), currentFeedIndex2 - 1);
                            resumeCurrentFeed();
                        }
                        // This is set even when no move happened, so the auto-advance can fire
                        // only once until roomTypeCode is 114 again.
                        roomTypeCode = 115;
                    }
                };
                messageHandler.postDelayed(delayedRunnable2, 5000L);
            }
        }

        @Override
        public void onShowPositionFeed(StreamFeed feed) {
            if (isFinishing() || feedList == null || feedList.isEmpty()) {
                return;
            }
            if (feed == null) {
                return;
            }
            // Feeds are matched by stream id. If nothing matches, the index and streamFeed2 keep
            // their old values, and the current feed is still resumed.
            for (int i = 0; i < feedList.size(); i++) {
                StreamFeed streamFeed = feedList.get(i);
                if (streamFeed.getStreamId() == feed.getStreamId()) {
                    AudienceActivity.this.currentFeedIndex2 = i;
                    AudienceActivity.this.streamFeed2 = streamFeed;
                    break;
                }
            }
            resumeCurrentFeed();
        }
    };
    private IMeLivePlayer livePlayer = null;
    private final IMeMediaPlayer.IMeMediaPlayerListener playerListener = new IMeMediaPlayer.IMeMediaPlayerListener() {
        // This counts buffering starts, not player errors. It goes back to zero only when
        // rendering starts and the live time has been reported.
        public int retryCount = 0;
        private long lastPlayTime;
        private final List<VoicerBean> voicerList = new ArrayList<>();

        @Override
        public void onPlayerError(IMeMediaPlayer mp, int what, int extra) {
            KibanaFactory.create(tag).rootSubFlow("onPlayerError")
                    .addRootInfo("error-code", what)
                    .addRootInfo("extra", extra)
                    .send();

            // Both this code and the codes listed below show the offline toast when there is no
            // network; any other code goes straight to the retry checks. The toast is shown once
            // and then stays suppressed until isTimerRunning is cleared.
            if (what != 2001) {
                switch (what) {
                    case 2002:
                    case 2300:
                    case 2301:
                    case 2302:
                    case 2303:
                    case 2304:
                    case 2305:
                        if (!NetworkUtils.isNetworkAvailable()) {
                            if (!isTimerRunning) {
                                new ToastUtils(StreamingApplication.getInstance2(),
                                        StreamingApplication.getInstance2().
                                                getString(R.string.cast_network_state))
                                        .show();
                                isTimerRunning = true;
                            }
                        }
                        break;
                    default:
                }
                if (isPartyRoom()) return;
                if (!canRetry()) return;
                scheduleRetry();
            } else {
                if (!NetworkUtils.isNetworkAvailable()) {
                    if (!isTimerRunning) {
                        new ToastUtils(StreamingApplication.getInstance2(),
                                StreamingApplication.getInstance2().
                                        getString(R.string.cast_network_state))
                                .show();
                        isTimerRunning = true;
                    }
                }
                if (isPartyRoom()) return;
                if (!canRetry()) return;
                scheduleRetry();
            }
        }

        // Remove any pending retry before posting a new one, so a burst of errors queues only one
        // replay. The task is created once and reused so that this remove can find it.
        private void scheduleRetry() {
            StreamingApplication.getInstance2().getAppExecutors().mainThread().remove(dismissTask);
            if (dismissTask == null) {
                dismissTask = () -> {
                    retryPlay();
                };
            }
            // Replay the same URL 3000 ms after the latest error.
            StreamingApplication.getInstance2().getAppExecutors().mainThread().postDelayed(dismissTask, 3000L);
        }

        // No retry when playback is switched over to RTC
        private boolean canRetry() {
            // Retry is skipped in two cases: RTC playback is active and VIEWERTC is enabled, or
            // this is a radio room and MVIDEORTC is enabled.
            return (!globalVarViewModel.isRtcPlayback() || !ControlConfigManager.getInstance().isEnabled("VIEWERTC"))
                    && (!isRadioRoom() || !ControlConfigManager.getInstance().isEnabled("MVIDEORTC"));
        }

        private void showResolutionTip() {
            RTMMessage message = new RTMMessage<>(getString(R.string.live_user_definition_tips));
            message.setUiCategory("guide2");
            message.imageOnMessage = ReactionResMgr.getInstance().getResUri(R.drawable.live_icon_message_notice_white);
            message.buttonTextDisable = message.buttonText = getString(R.string.live_user_definition_tips_button);
            message.buttonEnable = Boolean.TRUE;
            message.schemeLinkUrl = SchemeUri.SCHEMA_LIVE_ROOM_RESOLUTION_DOWN.getUrl();
            TextRTMManager.getInstance().enqueueMessage(message);
        }

        @Override
        public void onPlayerInfo(IMeMediaPlayer mp, int what, int extra) {
            switch (what) {
                case 1:
                    DownloadTaskManager.getInstance().setBuffering(true);
                    Object obj = GlobalBizMgr.getInstance().get(9);
                    if (obj instanceof Long) {
                        lastPlayTime = (long) obj;
                    }
                    // Buffering starts are only counted once five minutes (5 * 60 * 1000 = 300000
                    // ms) have passed since the last resolution tip. The tip time is kept in
                    // GlobalBizMgr under key 9, so the cooldown is shared by every instance of
                    // this activity.
                    if (SystemClock.elapsedRealtime() - lastPlayTime < 5 * 60 * 1000) {
                        return;
                    }
                    retryCount += 1;
                    // Suggest a lower resolution after repeated buffering
                    if (retryCount >= 10
                            && streamInfo != null && !TextUtils.equals(currentStreamUrl, streamInfo.streamUrl360p)) {
                        lastPlayTime = SystemClock.elapsedRealtime();
                        GlobalBizMgr.getInstance().put(9, lastPlayTime);
                        showResolutionTip();
                    }
                    break;
                case 2:
                    DownloadTaskManager.getInstance().setBuffering(false);
                    break;
                case 4:
                    reportLiveTime();
                    // Reset the buffering count only after the live time has been reported
                    // successfully. Otherwise a stream that keeps stalling would never reach the
                    // tip threshold.
                    if (hasReportedLiveTime) {
                        retryCount = 0;
                        refreshPagerChildren();
                    }
                    // Reveal the texture view once rendering starts, in case it was hidden.
                    if (kSYTextureView != null &&  kSYTextureView.getVisibility() != View.VISIBLE) {
                        kSYTextureView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        private void retryPlay() {
            playStreamSimple(currentStreamUrl, true);
        }

        @Override
        public void onPlayerVideoSizeChanged(IMeMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            kSYTextureView.setVideoSize(width, height);
        }

        @Override
        public void onPlayerState(IMeMediaPlayer mp, int state) {

        }

        @Override
        public void onPlayerSeiData(IMeMediaPlayer mp, int i, String s, int i1) {
            try {
                JSONObject obj = new JSONObject(s);
                // Only type 1 SEI payloads carry "soundLevels", an object whose keys must parse as
                // int ids. Levels are truncated, so "55.6" becomes 55, and empty values are
                // skipped.
                int type = obj.optInt("type");
                if (type == 1) {
                    JSONObject value2 = obj.optJSONObject("soundLevels");
                    if (value2 != null) {
                        Iterator<String> keys = value2.keys();
                        // The list is cleared before parsing. If a key or level fails to parse,
                        // the catch drops the whole update and setVoicers is not called, leaving
                        // the list partly filled.
                        voicerList.clear();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String v2 = value2.optString(key);
                            if (!TextUtils.isEmpty(v2)) {
                                voicerList.add(new VoicerBean(Integer.parseInt(key), (int) Double.parseDouble(v2)));
                            }
                        }
                        chatRoomVm.setVoicers(voicerList);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

}
