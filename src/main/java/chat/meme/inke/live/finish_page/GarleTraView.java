/*
 * Shows the end-of-stream page inside an audience screen and drives what comes after it.
 * initFinish must run first: it records the finished stream and its host, inflates a portrait or
 * landscape layout once, and picks a path: ask the presenter for a recommendation list, for normal
 * summary info, or for official guest info. The presenter answers through the OnViewCallBack
 * methods, which swap layouts into finishContainer, bind views by id, and fill in stats, follow
 * state and cover images. With recommendations, an eight-second progress timer then loads the
 * chosen suggested stream and reports it to the listener, skipping streams already known to be
 * closed. EventBus events, received while the view is attached, retry a stream load, refresh the
 * follow state or request the list again.
 */
package chat.meme.inke.live.finish_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.MediumTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.LiveStreamSummary3;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.groupchat.ui.DividerHotItemDecoration;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.guide.FollowPushGuideDialog;
import chat.meme.inke.live.suggest.SuggestCaster;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.push.PushGuideManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.Triple;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import logging.KibanaFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.GarleTraHolder;
import app.model.GarleTraRetryEvent;
import app.model.LongFlagsHolder;

import live.ui.GiveStarDialog;

import app.pip.util.PipManager;

import app.scheduler.Schedulers;

import app.click.ThrottledClickListener;

import app.garletra.util.GarleTraCallbackHelper;

import logging.Logger2;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

/**
 * Acts as the presenter's view callback, but the presenter is handed this view only inside
 * inflateLayout, so answers can reach it only after that call.
 */
public class GarleTraView extends FrameLayout implements IGarleTraPresenter.OnViewCallBack {
    /**
     * Holds the swapped-in page content. Only initFinish looks it up, and only in portrait mode,
     * yet onCallBackAudiences calls removeAllViews on it.
     */
    FrameLayout finishContainer;
    public final static String TAG = GarleTraView.class.getSimpleName();
    /**
     * The bar's max is set to 8000 / 40 = 200 in bindViews, so each 40 ms tick adds one step and a
     * full run fills the bar.
     */
    private final static int PROGRESS_TIME_MS = 8 * 1000;
    private final static int COUNTDOWN_INTERVAL_MS = 40;
    @Nullable
    MeMeDraweeView portraitView;
    @Nullable
    TextView nameView;
    @Nullable
    TextView onlineTimeView;
    @Nullable
    TextView viewersView;
    @Nullable
    ImageView likesPointView;
    @Nullable
    TextView likesView;
    @Nullable
    TextView gainBeansView;
    @Nullable
    TextView endView;
    @Nullable
    ImageView closeView;
    @Nullable
    ProgressBar progressBar;
    /**
     * Starts true. It is cleared when the closeLiveRecommend switch is off, in landscape, or when
     * fewer than four recommendations arrive. It chooses the branch in onCallBackNormalInfo and is
     * passed to the listener by notifyFinish.
     */
    boolean useRecommendLayout = true;
    /**
     * The target that the timer loads when it ends, together with suggestStreamIdCursor.
     * initFinish sets both to -1, onCallBackAudiences replaces them with the first entry not known
     * to be closed, and onFinish loads only when both differ from zero.
     */
    long suggestUid;
    /**
     * Index into suggestCaster.liveRoomMoreList of the stream being tried. loadStreamFeed moves it
     * past closed streams, and a GarleTraRetryEvent overwrites it.
     */
    private int suggestIndex = 0;
    private GarleTraPresenter finishPresenter;
    ThrottledClickListener clickListener = new ThrottledClickListener(this::onViewClick);

    /**
     * Replaced on every startProgressTimer call. It stays in the field after cancel.
     */
    private CountDownTimer progressTimer;
    // rec users
    long suggestStreamIdCursor;
    /**
     * Stream ids known to be closed, keyed by the id cast to int. initFinish adds the finished
     * stream, and loadStreamFeed adds each stream the server reports as not alive. Entries here
     * are skipped whenever a next suggestion is chosen.
     */
    private final SparseBooleanArray closedStreamIds = new SparseBooleanArray();

    private long audienceUid;
    private long finishedLiveId;
    private int finishMode;
    private String audienceName;
    private String portraitUrl;
    /**
     * Read from AudienceActivity in getPortraitModel; any other context keeps the default of true.
     */
    private boolean portraitMode = true;
    /**
     * Makes inflateLayout run once, so a repeated initFinish doesn't attach a second copy of the
     * layout to this view.
     */
    private boolean layoutInflated = false;
    /**
     * Receives the chosen live feed and the finish notice; each notify method does nothing while
     * it is unset.
     */
    private OnGarleTraListener garleTraListener;
    private SuggestCaster suggestCaster;

    // land finish
    private FinishPageData guestInfo;
    @Nullable
    ViewGroup followContainer;
    @Nullable
    TextView followButton, backHomeView;
    @Nullable
    View backHomepageButton, landFinishView, normalFinishView, landBackHomeButton;
    @Nullable
    TextView landHighestHotView, landOnlineTimeView;
    @Nullable
    MeMeDraweeView coverView;
    @Nullable
    TextView gainDouView;
    @Nullable
    RecyclerView landGuestRecycler;
    @Nullable
    View landFinishRoot;
    @Nullable
    RecyclerView recommendRecycler;
    /**
     * The summary from the latest normal-info answer, or null. It feeds the stats and the portrait
     * click.
     */
    private LiveStreamSummary summary;

    public GarleTraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarleTraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The presenter exists from construction, but it gets this view as its callback only
        // later, in inflateLayout.
        finishPresenter = new GarleTraPresenter(getContext());
    }

    /**
     * Fills the stats from summary. A zero or negative value leaves that view's text as it was,
     * except online time, which falls back to 00:00:00.
     */
    private void updateSummaryViews() {
        if (summary == null) return;
        final long onlineTimeS = summary.getDuration();

        final long viewers = summary.heat;
        final long likes = summary.getNewFans();

        final long toBy = summary.getIncomeBeans();

        if (onlineTimeS > 0 && onlineTimeView != null) {
            onlineTimeView.setText(DateUtils2.formatElapsed(onlineTimeS, true));
        } else if (onlineTimeView != null) {
            onlineTimeView.setText("00:00:00");
        }

        if (viewers > 0 && viewersView != null) {
            viewersView.setText(CommonUtils.formatLong(viewers));
        }

        if (likes > 0) {
            if (likesView != null) {
                likesView.setText("+" + CommonUtils.formatLong(likes));
            }

            if (likesPointView != null) {
                likesPointView.setVisibility(View.VISIBLE);
            }
        }

        // A positive income in mode 1 can also open GiveStarDialog when the fans count from
        // SettingsHandler passes the check; showing it resets that count.
        if (toBy > 0) {
            if (gainBeansView != null) {
                gainBeansView.setText(CommonUtils.formatLong(toBy));
            }
            if (finishMode == 1) {
                int count = SettingsHandler.getFansCount();
                if (count != -100 && count < 10) {
                    if (getContext() == null) {
                        return;
                    }
                    // The cast throws unless the context is an Activity. The dialog is skipped
                    // while the activity is finishing or destroyed, or while picture-in-picture is
                    // active.
                    Activity activity = (Activity) getContext();
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !PipManager.getInstance().isPipActive()) {
                        new GiveStarDialog(activity).show();
                        SettingsHandler.resetFansCount();
                    }
                }
            }
        }
    }

    /**
     * Resets the bar to 0 and starts an 8000 ms timer that ticks every 40 ms. Each tick adds one
     * step, and onFinish sets the bar to its max however many ticks arrived, so 200 of 200 is
     * always shown at the end.
     */
    private void startProgressTimer() {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        progressTimer = new CountDownTimer(PROGRESS_TIME_MS, COUNTDOWN_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getContext() == null) {
                    return;
                }
                if (progressBar != null) {
                    progressBar.setProgress(progressBar.getProgress() + 1);
                }
            }

            @Override
            public void onFinish() {
                if (getContext() == null) {
                    return;
                }
                if (progressBar != null) {
                    progressBar.setProgress(progressBar.getMax());
                    // The load is nested under the progressBar check, so a layout without the bar
                    // never triggers it.
                    if (suggestStreamIdCursor != 0 && suggestUid != 0L)
                        loadStreamFeed(suggestStreamIdCursor, suggestUid);
                }
            }
        };
        progressTimer.start();
    }


    /**
     * Does nothing if no timer has ever been started; otherwise it stops the current one, so
     * neither onTick nor onFinish runs afterwards.
     */
    private void cancelProgressTimer() {
        if (progressTimer == null) return;
        progressTimer.cancel();
    }

    /**
     * Hides the follow control when the host uid is 0 or less, or is the current user. Otherwise
     * it shows the followed or follow text, background and icon based on
     * PersonalInfoHandler.isFollowing.
     */
    private void refreshFollowButton() {
        if (audienceUid <= 0 || audienceUid == UserManager.getUid()) {
            if (followContainer != null) followContainer.setVisibility(View.GONE);
            return;
        }
        if (followButton == null || followContainer == null) return;
        if (PersonalInfoHandler.isFollowing(audienceUid)) {
            followButton.setText(R.string.followed);
            followContainer.setBackgroundResource(R.drawable.bg_common_round_50_gray);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_icon_followed, 0, 0, 0);
        } else {
            followButton.setText(R.string.follow);
            followContainer.setBackgroundResource(R.drawable.bg_common_round_50);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_icon_attention, 0, 0, 0);
        }
    }

    /**
     * Only an AudienceActivity context updates portraitMode. It is read once, from inflateLayout.
     */
    private void getPortraitModel() {
        Context context = getContext();
        if (context instanceof AudienceActivity) {
            portraitMode = ((AudienceActivity) context).isPortraitMode();
        }
    }

    private void notifyShowPositionFeed(StreamFeed liveRoomRecFeed) {
        if (null != garleTraListener) garleTraListener.onShowPositionFeed(liveRoomRecFeed);
    }

    private void notifyFinish() {
        if (null != garleTraListener) garleTraListener.onFinish(useRecommendLayout);
    }

    /**
     * Asks the server for one stream by id and owner. A live result goes to the listener. A closed
     * one is recorded, and the next entry of the suggestion list from suggestIndex on that isn't
     * known to be closed is tried by calling this method again. Example: start at index 1, with
     * entry 2 already in closedStreamIds. Entry 1 comes back closed, suggestIndex becomes 2, entry
     * 2 is skipped, entry 3 is loaded, and suggestIndex is set to 3.
     */
    private void loadStreamFeed(long cursor, final long uid) {
        // Without network it shows a toast and returns, leaving suggestIndex and the timer as they
        // were.
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            return;
        }
        FpnnClient.getStreamFeedById(null, null, Schedulers.computation(), AndroidSchedulers.mainThread(), cursor, uid, new SimpleSubscriber<StreamFeed>(null) {
            @Override
            public void onNext(StreamFeed s) {
                super.onNext(s);
                // A null answer only shows a toast; no other stream is tried.
                if (s == null) {
                    Toast.makeText(BaseApplication.getAppContext(), R.string.please_wait, Toast.LENGTH_LONG).show();
                    return;
                }
                if (s.isAlive()) {
                    notifyShowPositionFeed(s);
                } else {
                    IKibana in = KibanaFactory.createKibana("GarleTraView");
                    in.rootSubFlow("getStreamFeed").rootFlowMsg("server return closed live feed").addRootInfo("liveUid", uid).addRootInfo("liveId", cursor).addRootInfo("suggestIndex", suggestIndex);
                    // The key is the stream id cast to int, the same form used by every lookup in
                    // closedStreamIds.
                    closedStreamIds.put((int) cursor, true);
                    suggestIndex++;
                    // Once suggestIndex passes 10, the chain stops and only the log record is
                    // sent.
                    if (suggestIndex > 10) {
                        in.send();
                        return;
                    }
                    // Any exception in the search, for example from a suggestCaster that was never
                    // set, is added to the log record. The finally block sends that record in
                    // either case.
                    try {
                        final int size = suggestCaster.liveRoomMoreList.size();
                        for (int i = suggestIndex; i < size; i++) {
                            SuggestCaster.FeedInfo f = suggestCaster.liveRoomMoreList.get(i);
                            if (f != null && closedStreamIds.indexOfKey((int) f.streamId) >= 0) {
                               continue;
                            }
                            // A null entry is not loaded, but the search still stops at its index.
                            if (f != null) {
                                in.addRootInfo("nextLiveId", f.streamId).addRootInfo("nextLiveUid", f.uid);
                                loadStreamFeed(f.streamId,f.uid);
                            }
                            suggestIndex = i;
                            break;
                        }
                    } catch (Exception ex) {
                        in.addExceptionInfo(ex);
                    }finally {
                        in.send();
                    }
                }
            }

            // Errors only show a toast; no retry and no change to suggestIndex.
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                Toast.makeText(BaseApplication.getAppContext(), R.string.please_wait, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The follow control is shown only in modes 3 and 4.
     */
    private void showFollowForMode() {
        if (finishMode == 3 || finishMode == 4) {
            showFollowContainer();
        }
    }

    /**
     * Inflates into this view once, choosing the portrait or landscape layout from the orientation
     * seen at the first call, and only then hands this view to the presenter.
     */
    private void inflateLayout() {
        if (layoutInflated) {
            return;
        }

        getPortraitModel();
        if (portraitMode) {
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish_land, this, true);
        }
        // The cover view belongs to the base layout, not to the content swapped into
        // finishContainer, so it is found once here.
        coverView = findViewById(R.id.live_finish_cover_placeholder);
        finishPresenter.setViewCallBack(this);
        layoutInflated = true;
    }

    /**
     * Looks up the recommend-layout views again after each content swap. Without a close view it
     * stops before wiring clicks and before setting the bar's max.
     */
    private void bindViews() {
        closeView = findViewById(R.id.live_finish_close_view);
        portraitView = findViewById(R.id.live_finish_cast_portrait_vew);
        nameView = findViewById(R.id.live_finish_cast_name_view);
        onlineTimeView = findViewById(R.id.live_finish_online_time);
        viewersView = findViewById(R.id.live_finish_viewers);
        likesView = findViewById(R.id.live_finish_likes);
        gainBeansView = findViewById(R.id.live_finish_gain_beans);
        endView = findViewById(R.id.live_finish_end_view);
        progressBar = findViewById(R.id.live_finish_progress_bar);
        likesPointView = findViewById(R.id.live_finish_likes_point_view);
        if (closeView == null) return;
        closeView.setOnClickListener(clickListener);
        if (portraitView != null) portraitView.setOnClickListener(clickListener);
        if (progressBar != null) progressBar.setMax(PROGRESS_TIME_MS / COUNTDOWN_INTERVAL_MS);
    }

    /**
     * Looks up the views of the old and landscape layouts. Any id missing from the current layout
     * leaves that field null, and the null checks elsewhere skip it.
     */
    private void bindLandViews() {
        portraitView = findViewById(R.id.portrait);
        followButton = findViewById(R.id.btn_follow);
        followContainer = findViewById(R.id.vg_follow);
        onlineTimeView = findViewById(R.id.live_finish_online_time);
        viewersView = findViewById(R.id.live_finish_viewers);
        likesView = findViewById(R.id.live_finish_likes);
        gainBeansView = findViewById(R.id.live_finish_gain_beans);
        gainDouView = findViewById(R.id.live_finish_gain_dou);
        backHomeView = findViewById(R.id.tv_back_home);
        backHomepageButton = findViewById(R.id.btn_back_homepage);
        landFinishView = findViewById(R.id.land_finish_view);
        landOnlineTimeView = findViewById(R.id.live_land_finish_online_time);
        landGuestRecycler = findViewById(R.id.live_land_finish_guest_recycler);
        landHighestHotView = findViewById(R.id.live_land_finish_highest_hot_view);
        normalFinishView = findViewById(R.id.normal_finish_view);
        // The same id as landFinishView, so both fields refer to one view.
        landFinishRoot = findViewById(R.id.land_finish_view);
        landBackHomeButton = findViewById(R.id.land_btn_back_homepage);
        if (followContainer != null) followContainer.setOnClickListener(clickListener);
        if (portraitView != null) portraitView.setOnClickListener(clickListener);
        if (backHomepageButton != null) backHomepageButton.setOnClickListener(clickListener);
        if (landBackHomeButton != null) landBackHomeButton.setOnClickListener(clickListener);
    }

    /**
     * Reached through ThrottledClickListener. The portrait click does nothing until a summary has
     * arrived, because it needs summary.uid.
     */
    private void onViewClick(View v) {
        if (v.getId() == R.id.live_finish_cast_portrait_vew
                || v.getId() == R.id.portrait) {
            if (summary == null) return;
            GeneralUserInfoActivity.start(getContext(), summary.uid);
        } else if (v.getId() == R.id.live_finish_close_view) {
            // The close view stops the countdown before leaving, so onFinish can't start a stream
            // load. The back-home buttons leave without this, and the timer is then cancelled when
            // the view detaches.
            cancelProgressTimer();
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            ((Activity) getContext()).finish();
        } else if (v.getId() == R.id.btn_back_homepage || v.getId() == R.id.land_btn_back_homepage) {
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            ((Activity) getContext()).finish();
        } else if (v.getId() == R.id.vg_follow) {
            followAnchor();
        }
    }

    /**
     * Refreshes the follow button only when the follow succeeded.
     */
    private void onFollowResult(long anchorId, long streamId, FollowAnimView followAnimView, boolean done) {
        if (done) {
            refreshFollowButton();
            Logger2.debug("DataTracker Follow Follow FollowAtLivestreamEnd ");
        }
        // Runs on success and on failure alike, putting back the room state captured in
        // followAnchor.
        RtmRoomManager.setRoomState(anchorId, streamId, RtmRoomManager.isAudioOnly());
    }

    /**
     * When the host is already followed, it toggles through toggleFollow. Otherwise it follows
     * with source live_end.
     */
    public void followAnchor() {
        boolean isFollow = PersonalInfoHandler.isFollowing(audienceUid);
        if (isFollow) {
            PersonalInfoHandler.toggleFollow(audienceUid, this::onFollowDone, null);
        } else {
            final long anchorId = RtmRoomManager.getAnchorId();
            final long streamId = RtmRoomManager.getStreamId();
            // Points the room state at the finished host and stream for the follow request. The
            // anchor and stream captured just above are restored in onFollowResult.
            RtmRoomManager.setRoomState(audienceUid, finishedLiveId, RtmRoomManager.isAudioOnly());
            PersonalInfoHandler.followWithParams(new FollowParams(audienceUid, 1), (followAnimView, done) -> onFollowResult(anchorId, streamId, followAnimView, done), "live_end", null);
        }
    }

    /**
     * Used for the toggle path; it needs no room-state restore because followAnchor changes
     * nothing on that path.
     */
    private void onFollowDone(FollowAnimView followAnimView, boolean done) {
        if (done) {
            refreshFollowButton();
        }
    }

    /**
     * Registers only if not already registered, since attach can happen more than once;
     * onDetachedFromWindow unregisters.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * No recommendations, or fewer than four, fall back to the old layout with no countdown path.
     * Four or more show the new layout with a two-column grid and pick the first entry not known
     * to be closed as the timer target. Every path notifies the listener and then requests normal
     * info, which continues in onCallBackNormalInfo. suggestIndex is reset to 0 first.
     */
    @Override
    public void onCallBackAudiences(SuggestCaster suggestCaster) {
        this.suggestCaster=suggestCaster;
        this.suggestIndex=0;
        if (suggestCaster != null && suggestCaster.liveRoomMoreList != null && !suggestCaster.liveRoomMoreList.isEmpty()) {
            if (suggestCaster.liveRoomMoreList.size() < 4) {
                finishContainer.removeAllViews();

                View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish_old, null, false);
                finishContainer.addView(view);

                // Cleared before notifyFinish so that the listener receives false.
                useRecommendLayout = false;
                notifyFinish();
                backHomepageButton = findViewById(R.id.btn_back_homepage);
                if (backHomepageButton != null) backHomepageButton.setOnClickListener(clickListener);
                finishPresenter.doGetNormalFinishInfo(finishedLiveId, -1);
            } else {
                // Set before notifyFinish so that the listener receives true.
                useRecommendLayout = true;
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.fragment_live_finish_new, null, false);
                finishContainer.removeAllViews();
                finishContainer.addView(view);

                // Must follow the swap, because findViewById looks only through the views
                // currently attached under this view.
                bindViews();

                recommendRecycler = findViewById(R.id.live_finish_recycler_view);
                // Picks the first entry whose stream id is not already known closed.
                for (int i = 0, size = suggestCaster.liveRoomMoreList.size(); i < size; i++) {
                    if (closedStreamIds.indexOfKey((int) suggestCaster.liveRoomMoreList.get(i).streamId) >= 0) {
                        continue;
                    }
                    suggestUid = suggestCaster.liveRoomMoreList.get(i).uid;
                    suggestStreamIdCursor = suggestCaster.liveRoomMoreList.get(i).streamId;
                    suggestIndex = i;
                    break;
                }
                // Logs the chosen target. If every entry is known to be closed, suggestUid and
                // suggestStreamIdCursor keep their earlier values and suggestIndex stays 0.
                IKibana in = KibanaFactory.createKibana("GarleTraView");
                in.rootSubFlow("onCallBackAudiences").addRootInfo("liveUid", suggestUid).addRootInfo("liveId", suggestStreamIdCursor).addRootInfo("finishLiveId", finishedLiveId).send();
                if (recommendRecycler != null) {
                    recommendRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    DividerHotItemDecoration divider = new DividerHotItemDecoration(getContext());
                    divider.setDivider(getContext().getResources().getDrawable(R.drawable.bg_home_hot_divider));
                    recommendRecycler.addItemDecoration(divider);
                    GarleTraRecAdapter adapter = new GarleTraRecAdapter();
                    // The adapter gets the whole list, including entries known to be closed.
                    adapter.setFeeds(suggestCaster.liveRoomMoreList);
                    recommendRecycler.setAdapter(adapter);
                }

                notifyFinish();
                finishPresenter.doGetNormalFinishInfo(finishedLiveId, -1);
            }
        } else {
            finishContainer.removeAllViews();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish_old, null, false);
            finishContainer.addView(view);
            useRecommendLayout = false;
            notifyFinish();
            backHomepageButton = findViewById(R.id.btn_back_homepage);
            if (backHomepageButton != null) backHomepageButton.setOnClickListener(clickListener);
            finishPresenter.doGetNormalFinishInfo(finishedLiveId, -1);
        }
    }

    /**
     * Stores the guest list for FinishGuestAdapter and refreshes the cover and follow control.
     * Then, if there are guests, it fills the landscape summary. Any exception is printed and
     * swallowed.
     */
    @Override
    public void onCallBackGuestInfo(FinishPageData data) {
        guestInfo = data;
        try {
            updateCover();
            showFollowForMode();
            if (data == null || data.items.isEmpty()) return;
            // The shown duration is the first guest's, which formatElapsedTime reads as seconds.
            // For example, 3725 is shown as 1:02:05 after two spaces.
            long duration = data.items.get(0).duration;
            if (landFinishRoot != null) landFinishRoot.setVisibility(View.VISIBLE);
            if (landHighestHotView != null) {
                long highestHot = 0;
                // Takes the largest heat, starting from 0. Heats of 30, 120 and 80 show 120.
                for (int i = 0; i < guestInfo.items.size(); i++) {
                    if (guestInfo.items.get(i).heat > highestHot) highestHot = guestInfo.items.get(i).heat;
                }
                landHighestHotView.setText(CommonUtils.formatLong(highestHot));
            }
            if (landOnlineTimeView != null) {
                landOnlineTimeView.setText("  " + DateUtils.formatElapsedTime(duration));
            }
            // A new adapter is set on each call, and it reads guestInfo as set above.
            if (landGuestRecycler != null) {
                landGuestRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                landGuestRecycler.setAdapter(new FinishGuestAdapter());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCallBackNormalInfo(LiveStreamSummary2 data) {
        // Ignored unless the view is visible, so an answer that arrives after setVisibility(GONE)
        // changes nothing.
        if (getContext() == null || this.getVisibility() != View.VISIBLE) {
            return;
        }
        summary=data!=null?data.data:null;
        if (useRecommendLayout) {
            bindViews();
            if (nameView != null) {
                // The name's width is limited to the screen's short side minus 144 dp. With a 1080
                // px side at density 3, that is 1080 - 432 = 648 px.
                nameView.setMaxWidth(DisplayUtil.getShortSide() - DisplayUtil.dpToPx(144.0F));
                nameView.setText(audienceName);
            }
            if (endView != null) endView.setVisibility(VISIBLE);

            // With no follow guide, the countdown starts right away. It also starts when no
            // FragmentActivity can be found for the dialog.
            if (!shouldShowFollowGuide()) {
                startProgressTimer();
            } else {
                final FragmentActivity activity = ContextUtils.getFragmentActivity(getContext());
                if (activity == null) {
                    startProgressTimer();
                } else {
                    // No countdown runs while the dialog is open. Confirm finishes the activity,
                    // and reject starts the countdown.
                    FollowPushGuideDialog fragment = new FollowPushGuideDialog();
                    fragment.setOnRejectListener(new FollowPushGuideDialog.OnRejectListener() {
                        @Override
                        public void onConfirm() {
                            activity.finish();
                        }

                        @Override
                        public void onReject() {
                            startProgressTimer();
                        }
                    });
                    fragment.showNow(activity.getSupportFragmentManager(), null);
                }
            }
        } else {
            // The non-recommend path hides the guest summary and shows the normal one.
            bindLandViews();
            showFollowForMode();
            if (landFinishRoot != null) landFinishRoot.setVisibility(GONE);
            if (normalFinishView != null) normalFinishView.setVisibility(VISIBLE);
        }
        // Runs on both paths, after the views for that path have been bound.
        updateCover();
        updateSummaryViews();
    }

    /**
     * The LiveStreamSummary3 answer is handled entirely by GarleTraCallbackHelper.
     */
    @Override
    public void onCallBackNormalInfo(LiveStreamSummary3 summary3) {
        GarleTraCallbackHelper.showSummary3(this, summary3);
    }

    /**
     * Stops the countdown and the event subscriptions when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelProgressTimer();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Retries from the event's index with its stream and uid. It then cancels the countdown, so
     * the timer can't start a second load; a null event only cancels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onFinishEvent(GarleTraRetryEvent event) {
        if (event != null) {
            suggestIndex = event.suggestIndex;
            loadStreamFeed(event.streamId, event.uid);
        }
        cancelProgressTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onFollowedChanged(LongFlagsHolder dataHolder) {
        if (dataHolder == null) return;
        // The holder's time value is compared with the host uid, and only a match refreshes the
        // button.
        if (dataHolder.time == audienceUid) {
            refreshFollowButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onGarleTraEventResult(GarleTraHolder eventHolder) {
        // Replaces finishedLiveId with the event's value before requesting recommendations for the
        // host again.
        finishedLiveId = eventHolder.time;
        if (finishPresenter != null) {
            finishPresenter.doGetRecList(audienceUid, "closeLive");
        }

    }

    /**
     * Hiding drops the presenter's subscriptions and the countdown. An answer that still arrives
     * is rejected by the visibility check in onCallBackNormalInfo.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            if (this.finishPresenter != null) {
                this.finishPresenter.unsubscribeAll();
            }
            cancelProgressTimer();
        }
    }

    public void setOnGarleTraListener(OnGarleTraListener l) {
        garleTraListener = l;
    }

    /**
     * Does nothing without a portrait URL.
     */
    private void updateCover() {
        if (TextUtils.isEmpty(portraitUrl)) {
            return;
        }
        int tagsHeight = 0;
        int coverHeight = 0;
        // Sizes the blurred cover to the full screen in the current orientation. For example,
        // portrait on a 1080x2340 screen gives width 1080 and height 2340. Outside
        // AudienceActivity both sizes stay 0.
        if (getContext() instanceof AudienceActivity) {
            if (((AudienceActivity) this.getContext()).isPortraitMode()) {
                tagsHeight = DisplayUtil.getShortSide();
                coverHeight = DisplayUtil.getLongSide();
            } else {
                tagsHeight = DisplayUtil.getLongSide();
                coverHeight = DisplayUtil.getShortSide();
            }
        }
        if (coverView != null) {
            coverView.getLayoutParams().width = tagsHeight;
            coverView.getLayoutParams().height = coverHeight;
            ImageLoader.with(coverView)
                    .blur(10)
                    .load(portraitUrl);
        }
        // The same URL is loaded into the portrait view without blur.
        if (portraitView != null)
            ImageLoader.with(portraitView).load(portraitUrl);

    }

    private void showFollowContainer() {
        if (followButton != null && followContainer != null) {
            refreshFollowButton();
            followContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The entry point: it must run before any presenter answer can arrive, because it inflates the
     * layout that gives the presenter this view.
     */
    public void initFinish(final long finishedLiveId, final long anchorId, String portraitUrl, String liveUserName, final int finishMode) {
        // The finished stream is marked closed, so it is never chosen as a suggestion.
        closedStreamIds.put((int) finishedLiveId, true);
        this.finishedLiveId = finishedLiveId;
        this.audienceUid = anchorId;
        this.finishMode = finishMode;
        this.audienceName = liveUserName;
        this.portraitUrl = portraitUrl;
        // Resets the timer target; onCallBackAudiences may replace it.
        this.suggestUid = -1;
        this.suggestStreamIdCursor = -1;

        inflateLayout();
        if (portraitMode) {
            finishContainer = findViewById(R.id.finish_container);
            finishContainer.removeAllViews();
            // With the closeLiveRecommend switch off, portrait falls back to the old layout and
            // the recommend path is skipped.
            if (!ControlConfigManager.getInstance().isOpen("closeLiveRecommend")) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish_old, null, false);
                finishContainer.addView(view);
                useRecommendLayout = false;
            }
        }
        // Nothing is requested outside AudienceActivity. Inside it, a land guest room asks for
        // official info, landscape asks for normal info, the recommend path asks for the list, and
        // otherwise normal info is requested.
        if (getContext() instanceof AudienceActivity) {
            boolean isLandRoom = ((AudienceActivity) getContext()).isLandGuestRoom();
            if (isLandRoom) {

                // With a container (portrait), the old layout is swapped in and its landscape
                // section is shown. Without a container, the views are bound straight from the
                // inflated landscape layout.
                if (finishContainer != null) {
                    finishContainer.removeAllViews();

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish_old, null, false);
                    finishContainer.addView(view);
                    bindLandViews();
                    if (landFinishView != null) landFinishView.setVisibility(VISIBLE);
                } else bindLandViews();
                if (portraitMode) {
                    if (landBackHomeButton != null) landBackHomeButton.setVisibility(VISIBLE);
                }

                // The normal summary is hidden here; onCallBackGuestInfo shows the guest summary
                // when the answer arrives.
                if (normalFinishView != null) normalFinishView.setVisibility(GONE);
                finishPresenter.doGetOfficialFinishInfo(finishedLiveId);
                notifyFinish();
            } else if (!portraitMode) {
                useRecommendLayout = false;
                finishPresenter.doGetNormalFinishInfo(finishedLiveId, -1);
            } else if (useRecommendLayout) {
                // The list answer arrives in onCallBackAudiences, which notifies the listener
                // itself.
                finishPresenter.doGetRecList(anchorId, "closeLive");
            } else {
                finishPresenter.doGetNormalFinishInfo(finishedLiveId, -1);
                notifyFinish();
            }
        }
    }

    /**
     * An inner adapter that reads the outer view's guestInfo, so it shows whatever list the latest
     * onCallBackGuestInfo stored.
     */
    public class FinishGuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_land_finish_guest, parent, false);
            return new GuestHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((GuestHolder) holder).bind(guestInfo.items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null guestInfo or list counts as 0 rows, so onBindViewHolder never reads guestInfo
            // while it is null.
            return guestInfo == null || guestInfo.items == null ? 0 : guestInfo.items.size();
        }

        /**
         * Its fields and clicks are wired by ButterKnife through
         * GarleTraView$FinishGuestAdapter$GuestHolder_ViewBinding.
         */
        public class GuestHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.finish_land_guest_portrait_view)
            MeMeDraweeView portraitView;
            @BindView(R.id.finish_land_guest_nick_view)
            MediumTextView nickView;
            @BindView(R.id.finish_land_guest_ticket_view)
            MediumTextView ticketView;
            @BindView(R.id.finish_land_guest_fans_view)
            MediumTextView fansView;
            @BindView(R.id.finish_land_guest_follow_view)
            FollowAnimView followView;

            private long guestUid;

            public GuestHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.finish_land_guest_follow_view)
            public void onClickFollow() {
                followGuest();
            }

            @OnClick(R.id.finish_land_guest_root_view)
            public void onClickRootView() {
                GeneralUserInfoActivity.start(GarleTraView.this.getContext(), guestUid);
            }

            /**
             * Stores the uid for the click handlers, then loads the avatar, or the default head
             * when the URL is empty.
             */
            public void bind(FinishPageData.FinishPageUser user) {
                guestUid = user.uid;
                if (TextUtils.isEmpty(user.portraitUrl)) {
                    ImageLoader.with(portraitView).loadResource(R.drawable.default_head);
                } else {
                    ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(user.portraitUrl);
                }

                nickView.setText(user.nickName);
                ticketView.setText(CommonUtils.formatLong(user.tickets));
                fansView.setText(CommonUtils.formatLong(user.newFans));

                // A guest who is already followed gets a non-clickable button, so a row can't
                // unfollow.
                boolean isFollowing = PersonalInfoHandler.isFollowing(user.uid);
                followView.refreshImage(isFollowing);
                followView.setClickable(!isFollowing);
            }

            /**
             * Shows followed and disables the button before the request. onGuestFollowDone
             * restores both on failure.
             */
            private void followGuest() {
                followView.setClickable(false);
                followView.refreshImage(true);

                PersonalInfoHandler.follow(guestUid, this::onGuestFollowDone, "live_room", null);
            }

            /**
             * Success needs no change, because followGuest already shows the followed state.
             */
            private void onGuestFollowDone(FollowAnimView view, boolean done) {
                if (!done) {
                    followView.setClickable(true);
                    followView.refreshImage(false);
                }

            }
        }
    }

    /**
     * The guide is shown only when PushGuideManager allows it and the uid read here equals the
     * host uid.
     */
    private boolean shouldShowFollowGuide() {
        boolean showGuide = PushGuideManager.shouldShowFollowPushGuide();
        if (showGuide) {
            long uid = 0;
            // The uid is the third value of the Triple stored under key 10. When no Triple is
            // stored, it comes from the last_follow_uid preference. A Triple whose third value
            // isn't a Long leaves uid at 0, which turns the guide off.
            Object object = GlobalBizMgr.getInstance().get(10);
            if (object instanceof Triple) {
                Object thirdValue = ((Triple) object).third;
                if (thirdValue instanceof Long) {
                    uid = (long) thirdValue;
                }
            } else {
                uid = PreferenceStore2.getInstance().getLong("last_follow_uid", 0L);
            }
            if (uid == 0 || uid != audienceUid) {
                showGuide = false;
            }
        }
        return showGuide;
    }
}
