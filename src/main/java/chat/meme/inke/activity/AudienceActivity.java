package chat.meme.inke.activity;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.ad.LiveVideoAdFragment;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.paid.PayInfoFrameLayout;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.public_message.OnSentMessageListener;
import chat.meme.inke.live.pwd.LivePasswordView;
import chat.meme.inke.live.suggest.SuggestBizLayerView;
import chat.meme.inke.party.live.AudiencePartyContainerFragment;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.mediaplayer.MeMediaTextureView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.live.FeedRefresher;
import liveroom.RoomHelper;
import views.ViewFinder;
import java.util.ArrayList;
import rx.Subscription;

public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    /**
     * message codes handled by {@link #messageHandler}
     */
    int msgShowVideoAd = 1;
    int msgPauseVideo = 2;
    int msgStatsTick = 3;

    @BindView(R.id.rtc_video_view_container)
    View localRtcVideoViewContainer;

    @BindView(R.id.kSYTextureView)
    MeMediaTextureView kSYTextureView;

    @BindView(R.id.kSYTextureViewPanel)
    View ksyTextureViewPanel;

    @BindView(R.id.audience_limit_stub)
    @Nullable
    ViewStub audienceLevelLayoutStub;

    /**
     * 落地页关闭按钮
     */
    @BindView(R.id.btn_audience_leave)
    View closeBtn;

    /**
     * 关闭引导页面
     */
    @BindView(R.id.close_guide_view_stub)
    @Nullable
    ViewStub mCloseGuideViewStub;

    /**
     * 关注引导面板
     */
    @BindView(R.id.user_follow_guide_layout_stub)
    @Nullable
    ViewStub followGuideViewStub;

    /**
     * 游戏视频对局操作指导
     */
    @BindView(R.id.game_operate_guide_view)
    @Nullable
    public ViewStub gameOperateGuideView;

    @BindView(R.id.suggest_biz_layer_stub)
    ViewStub suggestBizLayerViewStub;

    SuggestBizLayerView suggestLayer;

    boolean adShowing;
    @BindView(R.id.first_recharge_anim_Btn)
    TextView getFirstRechargeAnim;

    @BindView(R.id.root_view)
    ViewGroup rootView;

    LoopViewPager roomViewPager;

    /**
     * paged view adapter
     */
    RoomPagerAdapter roomAdapter;


    protected Integer defaultRoomIndex;

    @Nullable
    TextStickerContainer stickerContainer;

    AnimatorSet fadeAnimatorSet;

    View tipView;
    View rightPanelView;
    View bottomButtonView;

    @Nullable
    ConstraintLayout bottomControlsLayout;

    @BindView(R.id.new_user_leave_guide_stub)
    @Nullable
    ViewStub leaveGuideViewStub;

    @Nullable
    LivePublicSentMessage publicMessageView;

    View newUserSayHiView;

    @Nullable
    private QuickCommentView quickCommentView;

    @Nullable
    AppCompatTextView guideTextView;

    @Nullable
    AppCompatTextView hintTextView;

    @Nullable
    AppCompatTextView tagTextView;

    @Nullable
    View lockCoverView;

    FrameLayout videoFrameLayout;

    View adContainerView;

    LiveVideoAdFragment adFragment;

    AudiencePartyContainerFragment partyFragment;

    @BindView(R.id.report_caster)
    ViewStub mReportCasterStub;

    TextView backLabelText;
    View leftGuideView;
    View backLabelView;
    @BindView(R.id.live_back_label_stub)
    ViewStub mLiveBackLabelStub;
    @Nullable
    @BindView(R.id.live_jion_family)
    View joinFamilyIcon;

    @Deprecated
    private View.OnLayoutChangeListener layoutChangeListener;
    private OnSentMessageListener sentMessageListener;
    private LivePublicSentMessage.BarrageTypeListener barrageTypeListener;
    private TextWatcher textWatcher;

    @Nullable
    @BindView(R.id.speed_upgrad_oper_root)
    ViewStub mSpeedUpgradeStub;

    @BindView(R.id.guide_view_layout_stub)
    @Nullable
    ViewStub messageGuideViewStub;

    @Nullable
    @BindView(R.id.label_container_view_stub)
    ViewStub labelContainerViewStub;

    @Nullable
    @BindView(R.id.quick_add_one_gift_stub)
    ViewStub quickAddOneGiftPanelStub;

    @Nullable
    @BindView(R.id.vote_container_view_stub)
    ViewStub voteContainerViewStub;

    @Nullable
    @BindView(R.id.vote_container_small_view_stub)
    ViewStub voteContainerSmallViewStub;

    @BindView(R.id.live_cast_pay_view_stub)
    ViewStub payInfoFrameLayoutViewStub;

    @Nullable
    @BindView(R.id.public_sent_message_view_stub)
    ViewStub publicSentMessageViewStub;

    @BindView(R.id.live_video_ad_container)
    @Nullable
    ViewStub liveVideoAdContainerStub;

    @BindView(R.id.live_cast_pwd_view_stub)
    ViewStub livePasswordViewStub;

    @BindView(R.id.group_chat_bg_view)
    MeMeDraweeView groupChatBgView;

    @BindView(R.id.quick_poke_layout_stub)
    @Nullable
    ViewStub mQuickPokeLayoutViewStub;

    @BindView(R.id.switch_screen_iv)
    public
    @Nullable
    SimpleDraweeView switchScreenIv;

    @BindView(R.id.fast_first_pay_container)
    @Nullable
    ViewStub mFastFistPayStub;

    @Deprecated
    private Runnable delayedRunnable;

    private Runnable autoHideRunnable;
    private Runnable autoHideLeaveTask;
    private Runnable backTimeoutRunnable;
    private Runnable refreshRunnable;

    private Runnable dismissTask;

    private View activityLayoutView;

    private ViewLiveReponse viewLiveResponse;

    private RoomHelper roomHelper;

    private IGroupChatListener.GroupChatPresenter groupChatPresenter;

    private long enterTimeMills;
    private long lastActionTime2;

    private int lastOrientation = -1;
    private String enterSource = "";
    private int retryCount = 0;
    private int keyboardHeight;
    private int screenWidth;
    private int screenHeight;
    private int pageNumber = 1;
    private String lastRoomId = "";

    boolean roomReady;
    private boolean isRoomChanging = false;
    private boolean isFirstResume;
    private boolean isLeaving = false;
    /**
     * volatile, so a read always sees the latest write from any thread.
     */
    private volatile boolean feedLoading = false;
    private boolean isOverlayShown = false;
    private Boolean followState = Boolean.FALSE;
    private boolean hasFollowed;
    private boolean isGuideShown;
    private boolean isLoadingMore = false;
    private boolean isKeyboardShown;
    private boolean isLandscape = false;

    private int currentFeedIndex = 0;
    private int currentFeedIndex2 = 0;
    private int backFeedIndex = -1;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();

    /**
     * deal with msg
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msgShowVideoAd does two jobs: it shows the game video ad when the current feed has
            // one, and otherwise attaches the room view to the container passed in msg.obj.
            // msg.obj must be a ViewGroup in both cases, or the cast throws ClassCastException.
            if (msg.what == msgShowVideoAd) {
                // Drops any queued duplicates, so a burst of requests runs this setup only once.
                messageHandler.removeMessages(msgShowVideoAd);

                if (hasGameVideo()) {
                    isChatEnabled = false;
                    isPaused2 = true;
                    // Saves the pager position at the time the ad is shown. It is reset to -1 when
                    // a pending feed list is swapped in.
                    backFeedIndex = currentFeedIndex2;

                    if (adContainerView == null) {
                        adContainerView = ViewFinder.getInstance().findView(R.id.live_video_ad_container);
                    }

                    if (adContainerView != null) {
                        adContainerView.setVisibility(View.VISIBLE);

                        adFragment = new LiveVideoAdFragment();
                        adFragment.setAdData(currentFeed.gameVideoInfo);
                        adFragment.setAdListener(AudienceActivity.this);

                        // Failures in the fragment transaction are only printed, so the room view
                        // below is still attached and the widgets are still hidden.
                        try {
                            getSupportFragmentManager().n().b(R.id.live_video_ad_container, adFragment, "GameVideoAd").k();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A View can have only one parent, and addView throws IllegalStateException if
                    // rootView is still attached elsewhere. So it is detached first. The
                    // instanceof check already excludes null.
                    if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) rootView.getParent()).removeViewInLayout(rootView);
                    }
                    ((ViewGroup) msg.obj).addView(rootView, 1);
                    // 然后隐藏
                    kSYTextureView.setVisibility(View.GONE);
                    activityLayoutView.setVisibility(View.GONE);
                    // 然后再更换内容
                    roomAdapter.notifyDataSetChanged();
                    // Both the room adapter and the pager's vertical adapter are refreshed, so
                    // every page rebinds to the new content.
                    roomViewPager.getVerticalAdapter().notifyDataSetChanged();

                    MeMeDraweeView convertImg = (MeMeDraweeView) rootView.findViewById(R.id.live_room_convert_img);
                    // An error while loading the cover image is printed and does not stop the rest
                    // of the setup.
                    try {
                        showRoomCover(currentFeed, convertImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    GuardManager.getInstance().attach(AudienceActivity.this);

                    partyContainer.setVisibility(View.GONE);

                    if (null != anchorView) {
                        anchorView.setVisibility(View.GONE);
                    }
                    hideRoomWidgets();
                    castAccountView.setText("");
                } else {
                    resetStartTime();
                    prepareRoomSwitch();
                    attachRoomView((ViewGroup) msg.obj);
                    setDurationText(!isChatEnabled);
                    isChatEnabled = false;
                    cancelDelayedTasks();
                    if (passwordView != null) {
                        passwordView.setVisibility(View.GONE);
                    }
                    if (null != payInfoLayout) {
                        payInfoLayout.setVisibility(View.GONE);
                    }
                    // The first stats tick runs 1000 ms after the room is attached.
                    messageHandler.sendEmptyMessageDelayed(msgStatsTick, 1000);
                    SettingsHandler.getPrefs().edit().putString("pref_team_invite_id", "").apply();
                }
            } else if (msg.what == msgPauseVideo) {
                // Queued show and pause messages are cancelled before the players are released.
                // This stops a stale show from running on a released player. Unless an early
                // return below is taken, a fresh show is posted at the end with the same msg.obj.
                messageHandler.removeMessages(msgShowVideoAd);

                messageHandler.removeMessages(msgPauseVideo);

                if (adFragment != null && adFragment.isVisible()) {
                    adFragment.releasePlayer();
                }

                releaseRoomResources();

                pauseVideoPlayer();
                isVideoPaused = true;

                // With the overlay shown and exactly two feeds, the second feed is dropped and the
                // pager is rebuilt. The ad and room show step is skipped.
                if (isOverlayShown && feedList.size() == 2) {
                    resetPlaybackIndices();
                    feedList.remove(1);
                    if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) rootView.getParent()).removeViewInLayout(rootView);
                    }
                    initRoomViewPager();
                    return;
                }

                // switch to the feed list that finished loading in the meantime
                if (feedLoading && !pendingFeedList.isEmpty()) {
                    // -1 marks "not found". If the index is still -1 after findFeedIndex, the
                    // playback indices are reset.
                    currentFeedIndex = -1;
                    findFeedIndex(pendingFeedList, currentFeed);
                    feedLoading = false;
                    feedList.clear();
                    // pendingFeedList is non-empty here, so feedList has at least one entry and
                    // the clamp below always yields a valid index.
                    feedList.addAll(pendingFeedList);
                    pendingFeedList.clear();

                    backFeedIndex = -1;
                    if (currentFeedIndex == -1) {
                        resetPlaybackIndices();
                    }

                    // If the new index is not right next to the pager position, it is moved one
                    // step toward that position. For example, with pager position 3 and new index
                    // 7, both become 6. The pager is then rebuilt and no show message is posted.
                    // With a gap of exactly 1, the code falls through to the show step.
                    if (Math.abs(currentFeedIndex2 - currentFeedIndex) != 1) {
                        if (currentFeedIndex2 < currentFeedIndex) {
                            currentFeedIndex--;
                        } else {
                            currentFeedIndex++;
                        }
                        currentFeedIndex2 = currentFeedIndex;

                        // Indices that fall outside 0..size-1 are reset to 0 instead of being
                        // carried over.
                        if (currentFeedIndex2 >= feedList.size()) {
                            currentFeedIndex2 = currentFeedIndex = 0;
                        } else if (currentFeedIndex2 < 0) {
                            currentFeedIndex2 = currentFeedIndex = 0;
                        }

                        isChatEnabled = true;
                        initRoomViewPager();
                        return;
                    }

                }

                // Passes the same container on, so the show branch attaches the room view to the
                // same parent.
                Message message = messageHandler.obtainMessage(msgShowVideoAd, msg.obj);
                messageHandler.sendMessage(message);
            } else if (msg.what == msgStatsTick) {
                isPaused2 = true;
                // refresh the feed at most every two minutes
                if (System.currentTimeMillis() - lastActionTime2 > 120000L) {
                    lastActionTime2 = System.currentTimeMillis();
                    FeedRefresher.getInstance().bindActivity(AudienceActivity.this);
                    FeedRefresher.getInstance().refreshFeed(title);
                }
            }
        }
    };

    private boolean enteredPipMode;
    private boolean isVideoPaused = false;

    TextView commentHintText;
    View commentHintView;

    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;

    @Nullable
    PayInfoFrameLayout payInfoLayout;
    @Nullable
    LivePasswordView passwordView;

    @Nullable
    @BindView(R.id.live_follow)
    View casterFollowView;

    @BindView(R.id.live_follow_guide_txt_view)
    @Nullable
    View casterFollowGuideTxtView;

    private SpringAnimation springAnimation;
    Subscription casterFollowSubscription;

    Subscription feedSubscription;


    AlertDialog confirmDialog;
    AnimatorSet casterFollowAnimatorSet;

    private int minPageIndex = Integer.MAX_VALUE;

    /**
     * Holds a feed list that finished loading during playback. It is swapped into feedList only on
     * the next pause, and then cleared.
     */
    private final ArrayList<StreamFeed> pendingFeedList = new ArrayList<>();

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private View prevView;
        private View nextView;
        private int savedPosition;

        // Returns the cover image of a pager child. It returns null when the index is outside the
        // current children or the child is missing.
        private View findPageView(int position) {
            if (roomViewPager != null && position >= 0 && position < roomViewPager.getChildCount()) {
                View roomView = roomViewPager.getChildAt(position);
                if (roomView == null) {
                    return null;
                }
                return roomView.findViewById(R.id.live_room_convert_img);
            }
            return null;
        }

        // Returns 0 when rootView is not attached. If rootView's parent is not a direct child of
        // the pager, indexOfChild returns -1.
        private int getCurrentPageIndex() {
            if (roomViewPager != null && rootView != null && rootView.getParent() != null) {
                return roomViewPager.indexOfChild((View) rootView.getParent());
            }
            return 0;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // The position is saved when a drag starts. When the pager settles, it is compared
                // with currentFeedIndex2, which onPageScrolled keeps updating.
                savedPosition = currentFeedIndex2;
                if (backLabelView != null && backLabelView.getVisibility() == View.VISIBLE) {
                    hideBackLabel();
                }

                int curPageIndex = getCurrentPageIndex();
                // When the current child is 0, children 1 and 2 are used. Otherwise the children
                // on either side are used; for example, child 1 gives children 0 and 2. A current
                // index of -1 gives -2 and 0, and findPageView returns null for -2.
                final int nextPageIndex = curPageIndex == 0 ? 2 : (curPageIndex + 1);
                nextView = findPageView(curPageIndex == 0 ? 1 : (curPageIndex - 1));
                prevView = findPageView(nextPageIndex);
                // The neighbouring covers are made visible during the drag, so a page sliding in
                // shows its cover.
                setViewVisible(nextView, true);
                setViewVisible(prevView, true);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                // A zero difference means the page did not change, so both covers are hidden.
                // Otherwise only the cover on the side that was left behind is hidden.
                final int scroll = currentFeedIndex2 - savedPosition;
                if (scroll == 0) {
                    setViewVisible(nextView, false);
                    setViewVisible(prevView, false);
                } else if (scroll < 0) {
                    setViewVisible(prevView, false);
                } else {
                    setViewVisible(nextView, false);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            isPaused2 = false;

            hideCommentsAndGuide();
        }

        private void setViewVisible(View view, boolean visible) {
            if (view != null) {
                // INVISIBLE rather than GONE, so hiding a cover does not change the page layout.
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Updated on every scroll callback, so at idle it holds the page the pager settled on.
            currentFeedIndex2 = position;
        }
    };

    private HotItemColumnDecoration itemDecoration = null;

}
