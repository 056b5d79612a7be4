/*
 * Shows a user's profile page, either another user's or the viewer's own, driven by the "uid"
 * intent extra. onCreate reads that uid and asks UserInfoProvider for the profile. The provider
 * then calls onDataLoaded, which stores the result in userInfo and binds the header, counts,
 * contributions, medals, tabs, the 1V1 panel, the background and CP info. Many of those steps
 * start their own asynchronous requests. An app bar offset listener fades the toolbar, animates
 * the nickname and hides or shows the bottom follow bar while the header collapses. EventBus
 * subscribers refresh the follow button, background and portrait after changes made elsewhere, and
 * most handlers return early while userInfo is still null.
 */
package chat.meme.inke.activity;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.achievement.medal.AchievementMedalContract;
import chat.meme.inke.achievement.medal.AchievementMedalPresenter;
import chat.meme.inke.bean.ShareModel;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.cynedor.ui.HotItemGridDecoration;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GetCurGuardInfoResp;
import chat.meme.inke.live.user_card.OnChangePortraitListener;
import chat.meme.inke.live.user_card.UserCardMedalAdapter;
import chat.meme.inke.live.user_card.UserInfoCardContributionAdapter;
import chat.meme.inke.live.user_card.UserInfoPortraitPanel;
import chat.meme.inke.live.user_card.presenter.IUserCardPresenter;
import chat.meme.inke.live.user_card.presenter.UserCardPresenter;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.moments.model.BlockUserMomentParams;
import chat.meme.inke.moments.model.ReportMomentParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.p2pchat.model.P2PUserInfo;
import chat.meme.inke.p2pchat.presenter.P2PCertifyPresenter;
import chat.meme.inke.p2pchat.ui.GeneralUserChatPanelView;
import chat.meme.inke.p2pchat.ui.FendeLiaPanelActivity;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.profile.pretty.model.MedalResponseData;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.model.UserMedalData;
import chat.meme.inke.profile.pretty.presenter.IMedalPresenter;
import chat.meme.inke.profile.pretty.presenter.MedalPresenter;
import chat.meme.inke.profile.pretty.probcard.model.CPInfo;
import chat.meme.inke.profile.pretty.ui.MedalListFragment;
import chat.meme.inke.profile.usertab.UserMomentsFragment;
import chat.meme.inke.profile.usertab.UserPicFragment;
import chat.meme.inke.profile.usertab.UserTabFragmentAdapter;
import chat.meme.inke.provider.DataProvider;
import chat.meme.inke.provider.UserInfoProvider;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.share.SharePanel;
import chat.meme.inke.view.FamilyBadgeView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.inke.view.behavior.BottomNavigationBehavior;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import api.InkeApi;
import app.model.LongFlagsHolder;
import app.model.MomentHolder;
import app.model.OperateHolder;
import event.BorderConfigRefreshEvent;
import app.model.TimeHolder;
import family.ColorUtils;
import party.karaoke.guard.LeaveLiveGuard;
import com.facebook.drawee.controller.BaseControllerListener;
import logging.Logger2;
import rx.android.schedulers.AndroidSchedulers;
import model.MedalInfo;
import pretty.PrettyPreloadManager;
import app.scheduler.Schedulers;
import scheme.SchemeRouter;
import toast.ToastUtils;
import app.util2.CollectionUtil;
import app.util2.DisplayUtil;
import app.tourist.TouristManager;
import title.VipViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Acts as the provider's listener (onDataLoaded, onDataLoadFailed) and as the achievement medal
 * view (onBusinessSuccess, onBusinessFailed), so results from both presenters come back through
 * these methods.
 */
public class GeneralUserInfoActivity extends BaseActivity implements DataProvider.ProviderListener, AchievementMedalContract.IBaseView {

    @BindView(R.id.bottom_tab_indicator)
    MeMeMagicIndicator tabIndicator;
    @BindView(R.id.bottom_tab_pager)
    ViewPager viewPager;
    /**
     * Recreated by setupTabs each time profile data arrives, together with a new fragments list.
     */
    UserTabFragmentAdapter pagerAdapter;

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.top_toolbar)
    View titleBar;
    @BindView(R.id.userinfo_act_iv_report)
    ImageView reportBtn;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.gender_view)
    UserGenderView genderView;
    @BindView(R.id.level_panel)
    LevelView levelLabel;
    @BindView(R.id.icon_nobility)
    ImageView nobilityIconView;
    @BindView(R.id.broadcast_level_panel)
    LevelView broadcasterLevelLabel;
    @BindView(R.id.icon_vip)
    ImageView vipIcon;

    @BindView(R.id.guard_container)
    View guard_container;
    @BindView(R.id.familyBadgeUserInfo)
    FamilyBadgeView familyBadgeUserInfo;

    @BindView(R.id.follow_tv)
    TextView mFollowNumView;
    @BindView(R.id.tv_follow_person)
    TextView followText;
    @BindView(R.id.fans_tv)
    TextView mFansNumView;
    @BindView(R.id.signature_tv)
    TextView mSignatureView;
    @BindView(R.id.signature_more_view)
    TextView mMoreSignatureView;
    @BindView(R.id.user_info_panel)
    UserInfoPortraitPanel mInfoPortraitPanel;
    @BindView(R.id.user_hometown)
    TextView hometown;
    /**
     * Cleared at the start of every loadP2pStatus and filled by its callback, so onClick1V1 does
     * nothing while a status request is in flight or after a closed response.
     */
    private CertifyInfoResponse certifyInfo;
    @BindView(R.id.contribution_recycler_view)
    RecyclerView mContributionRv;
    @BindView(R.id.help_view_main_bottom_nav_bar)
    View helperView;

    @BindView(R.id.follow_button)
    View followView;

    @BindView(R.id.usercard_open_im)
    View openImView;

    @BindView(R.id.follow_and_im_layout)
    View followLayout;

    /* achievement medal list module */
    @BindView(R.id.achievement_entry_medal_container)
    LinearLayout mAchievementMedalContainer;
    @BindView(R.id.achievement_medal_count_tv)
    TextView mAchievementCountView;

    @BindView(R.id.contribution_empty_view)
    TextView mContributionEmptyView;

    @BindView(R.id.back_icon)
    ImageView backIcon;

    @BindView(R.id.profile_background_iv)
    SimpleDraweeView backgroundIv;

    @BindView(R.id.p2p_status_container_view)
    GeneralUserChatPanelView p2pStatusContainPanelView;

    /**
     * Only set for other users' profiles. On one's own profile it stays null, so the offset
     * listener never tries to hide the follow bar.
     */
    private BottomNavigationBehavior bottomNavBehavior;

    /**
     * Read from the "uid" extra, with -1 when missing. In that case no profile request is sent,
     * and the page stays unbound.
     */
    private long userId;
    private ArrayList<BaseFragment> fragments;

    private IUserCardPresenter userCardPresenter;

    private WindowInsetsCompat lastWindowInsets;
    /**
     * Null until the first onDataLoaded; click handlers and event subscribers check it before use.
     */
    private UserLiteInfo userInfo;
    /**
     * Remembers whether the app bar has left its top position, so the follow bar is hidden once
     * when scrolling starts and shown once on return, not on every offset callback.
     */
    private boolean isAppBarScrolled = false;
    private boolean medalExpanded = false;
    private boolean signatureExpanded = false;
    private UserCardMedalAdapter medalAdapter;
    /**
     * Full medal list, capped at 56 entries by the loading loop; onClickMoreMedal shows this list
     * when expanding.
     */
    private List<UserMedalData> medalList = new ArrayList<>();
    /**
     * List the medal adapter starts with; onClickMoreMedal switches back to it when collapsing.
     */
    private List<UserMedalData> expandedMedalList = new ArrayList<>();
    private IMedalPresenter medalPresenter;

    @BindView(R.id.up_medal)
    MeMeDraweeView mUpMedal;
    @BindView(R.id.medal_more_list_view)
    View medalMoreView;
    @BindView(R.id.medal_more_list_text)
    TextView medalMoreTextView;
    @BindView(R.id.medal_more_list_icon)
    ImageView medalMoreImageView;
    @BindView(R.id.medal_list_view)
    RecyclerView medal_view;
    private UserInfoProvider userInfoPresenter;
    private boolean isSelf;
    /**
     * Built with this activity as its view, so its results arrive in onBusinessSuccess or
     * onBusinessFailed.
     */
    private final AchievementMedalContract.IPresenter achievementPresenter = new AchievementMedalPresenter(this);
    final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Current toolbar background alpha in the 0 to 255 range, derived from the collapse offset in
     * updateToolbarAlpha.
     */
    private int toolbarAlpha;
    /**
     * Mutated copy of the toolbar background, so alpha and color filter changes stay on this
     * toolbar; null when the toolbar has no background, which setDrawableAlpha tolerates.
     */
    private Drawable toolbarBackground;
    /**
     * Set only after the background image has loaded; while false, offset changes leave the back
     * icon tint alone.
     */
    private boolean backgroundLoaded;
    private SharePanel sharePanel;
    /**
     * Kept so a new CP info request, or onDestroy, can cancel the previous one before it delivers
     * into the panel.
     */
    private Subscription cpInfoSubscription;
    /**
     * Kept so setupAppBarListener can remove the previous listener before registering a rebuilt
     * one.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    private FamilyHomeDialog familyHomeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and bind order matters: the app is initialised first, the window is made edge to
        // edge, and the root gets margin insets in its place. ButterKnife must bind before any
        // annotated view field is read.
        super.onCreate(savedInstanceState);
        StreamingApplication.getInstance2().checkAndInit();
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_general_user_info);
        WindowInsetsHelper.applyMarginInsetsSelf(findViewById(R.id.rootView), true);
        ButterKnife.bind(this);
        if (reportBtn != null) {
            reportBtn.setVisibility(View.VISIBLE);
            // Tints the report icon white on top of its drawable, for visibility over the header
            // image.
            reportBtn.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        setCompatMode(false);

        // The toolbar starts fully transparent over the header; updateToolbarAlpha fades it in as
        // the app bar collapses.
        if (mToolBar.getBackground() != null) {
            toolbarBackground = mToolBar.getBackground().mutate();
            toolbarBackground.setColorFilter(getResources().getColor(R.color.background_color_container), PorterDuff.Mode.SRC_ATOP);
            toolbarAlpha = 0;
            toolbarBackground.setAlpha(0);
        }
        updateBackIconTint(1f);
        setupWindowInsets();
        Intent intent = getIntent();
        // userId may equal the viewer's own uid. isSelf then hides the follow/IM bar and changes
        // the request flags below.
        userId = intent.getLongExtra("uid", -1L);
        userCardPresenter = new UserCardPresenter(getLifecycle());
        userInfoPresenter = new UserInfoProvider(this);
        if (userId != -1) {
            isSelf = UserManager.getUid() == userId;
            boolean inBlack = false;
            // A blacklist lookup failure is printed and treated as not blacklisted, so the page
            // still loads.
            try {
                inBlack = IMRequest.isInBlackList(String.valueOf(userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flags are built from isSelf and the blacklist result. For example, viewing another
            // user who isn't blacklisted gives (uid, 1, 1), viewing oneself gives (uid, 0, 0), and
            // a blacklisted user gives (uid, 0, 1).
            UserInfoParams params = new UserInfoParams(userId, isSelf || inBlack ? 0 : 1, isSelf ? 0 : 1);
            userInfoPresenter.loadUserInfo(params, true);
            if (isSelf) {
                followLayout.setVisibility(View.GONE);
            } else {
                // Only other users' profiles get the follow bar behavior, which the offset
                // listener drives.
                attachBottomNavBehavior();
            }
        }
        // The portrait panel's own up-medal view is hidden, so only this activity's mUpMedal shows
        // the pinned medal.
        if (mInfoPortraitPanel.findViewById(R.id.up_medal_userinfo_panel) != null) {
            mInfoPortraitPanel.findViewById(R.id.up_medal_userinfo_panel).setVisibility(View.GONE);
        }
        // Tapping the pinned medal opens the full medal list for the viewed uid inside a wrapper
        // screen.
        mUpMedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                bundle.putLong("uid", userId);
                WrapperNavigator.startWrapper(GeneralUserInfoActivity.this, bundle, MedalListFragment.class.getName());
            }
        });
    }

    /**
     * Installs the behavior on the helper view's layout params, which assumes the helper is a
     * direct CoordinatorLayout child. The offset listener later calls setHidden on followLayout
     * through it.
     */
    private void attachBottomNavBehavior() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) helperView.getLayoutParams();
        bottomNavBehavior = new BottomNavigationBehavior<>();
        lp.setBehavior(bottomNavBehavior);
    }

    /**
     * Hides the panel when there is no certify info or it isn't open. Detail mode pushes status,
     * both prices, and a level flag that is true only when certStatus equals 2. The other mode
     * hands the whole response and userInfo to the panel.
     */
    private void updateP2pPanel(CertifyInfoResponse certifyInfo, boolean isGetDetailStatus) {
        if (certifyInfo == null || !certifyInfo.isOpen()) {
            p2pStatusContainPanelView.setVisibility(View.GONE);
            return;
        }
        p2pStatusContainPanelView.setVisibility(View.VISIBLE);
        if (isGetDetailStatus) {
            p2pStatusContainPanelView.setStatus(certifyInfo.status);
            p2pStatusContainPanelView.setPrices(certifyInfo.videoPrice, certifyInfo.radioPrice);
            p2pStatusContainPanelView.setLevelInfo(certifyInfo.certStatus == 2, certifyInfo.chatLevel);
        } else {
            p2pStatusContainPanelView.bindInfo(certifyInfo, userInfo);
        }
    }

    /**
     * Guest users are stopped first. createIntent may still refuse and return null, after showing
     * its own toast in some cases, and then nothing starts.
     */
    public static void startForResult(Activity context, long uid, int requestCode) {
        if (TouristManager.getInstance().blockGuestOperation(context)) {
            return;
        }
        Intent intent = createIntent(context, uid);
        if (intent != null) {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same gates as startForResult, but starts the page without waiting for a result.
     */
    public static void start(Context context, long uid) {
        if (TouristManager.getInstance().blockGuestOperation(context)) {
            return;
        }
        Intent intent = createIntent(context, uid);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Checks run in order and the first match wins. A blocked uid shows a toast and yields null. A
     * showing picture-in-picture window of type 3 returns an intent at once, skipping the
     * live-room checks. If the viewer is the current anchor, a toast is shown and null returned. A
     * leave guard returns null silently.
     */
    public static Intent createIntent(Context context, long uid) {
        if (!PersonalInfoHandler.isNotBlocked(uid)) {
            new ToastUtils(context, "The ID is not existing").show();
            return null;
        }

        if (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3) {
            return new Intent(context, GeneralUserInfoActivity.class).putExtra("uid", uid);
        }

        if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
            new ToastUtils(context, context.getString(R.string.tip_cant_leave_live)).show();
            return null;
        }

        if (LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
            return null;
        }

        return new Intent(context, GeneralUserInfoActivity.class).putExtra("uid", uid);
    }

    /**
     * Null-safe and skips subscriptions that already ended, so it can be called before any request
     * or twice in a row.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Sends a moment block and a report for the uid as two independent requests; neither waits for
     * the other, and their results are only passed to the base subscriber.
     */
    private void blockUser(long blockUserId) {
        BlockUserMomentParams params = new BlockUserMomentParams();
        params.blockUid = blockUserId;
        InkeApi.getInstance().blockUserMoment2(params, new SimpleSubscriber(null) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }
        });
        // Sends -1 as the first report argument with the blocked uid as the second.
        ReportMomentParams reportParams = new ReportMomentParams(-1L, blockUserId);
        InkeApi.getInstance().reportMoment2(reportParams, new SimpleSubscriber<Object>(null) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }
        });
    }

    /**
     * Cancels any earlier request first, so only the latest response binds. A non-positive userId
     * falls back to the viewer's own uid. Work runs on the computation scheduler and results come
     * back on the main thread.
     */
    private void loadCpInfo() {
        unsubscribeQuietly(cpInfoSubscription);
        cpInfoSubscription = ConfigClient.getInstance().getCpInfo(userId <= 0 ? UserManager.getUid() : userId, 0L, 0)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CPInfo>() {
                    @Override
                    public void onResponseSucceed(CPInfo cpInfo) {
                        super.onResponseSucceed(cpInfo);
                        // A null body leaves the panel's existing CP display untouched.
                        if (cpInfo == null) {
                            return;
                        }
                        if (mInfoPortraitPanel != null) {
                            mInfoPortraitPanel.bindCpInfo(cpInfo.cpInfo);
                        }
                    }
                });
    }

    /**
     * Looks up the current follow state locally. It unfollows through toggleFollow if already
     * following, or follows with source "profile" otherwise. The button text is refreshed later,
     * by onFollowedChanged, not here.
     */
    private void toggleFollow() {
        if (userInfo == null) {
            return;
        }
        long uid = userInfo.getUid();
        if (PersonalInfoHandler.isFollowing(uid)) {
            PersonalInfoHandler.toggleFollow(uid, null, null);
        } else {
            PersonalInfoHandler.followWithParams(new FollowParams(userInfo.getUid(), 1), null, "profile", null);
        }
    }

    /**
     * Medal view for a local drawable, scaled to fill its 32dp square.
     */
    private MeMeDraweeView createMedalViewFromRes(@DrawableRes int resId) {
        MeMeDraweeView drawee = createMedalImageView();
        ImageLoader.with(drawee).scaleType(ScalingUtils.ScaleType.FIT_XY).loadResource(resId);
        return drawee;
    }

    /**
     * Medal view for a remote image, showing the gray medal drawable until the URL loads.
     */
    private MeMeDraweeView createMedalViewFromUrl(String url) {
        MeMeDraweeView drawee = createMedalImageView();
        ImageLoader.with(drawee).scaleType(ScalingUtils.ScaleType.FIT_XY).placeholder(R.drawable.prof_ic_medal_gray).load(url);
        return drawee;
    }

    /**
     * Builds a 32dp square drawee with an 8dp left margin between neighbors. It is made
     * non-clickable and non-focusable so it doesn't take touches or focus for itself.
     */
    @NonNull
    private MeMeDraweeView createMedalImageView() {
        MeMeDraweeView drawee = new MeMeDraweeView(this);
        drawee.setClickable(false);
        drawee.setFocusable(false);
        drawee.setFocusableInTouchMode(false);
        int size = DisplayUtil.dpToPxWithContext(this, 32f);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(size, size);
        lp.leftMargin = DisplayUtil.dpToPxWithContext(this, 8f);
        drawee.setLayoutParams(lp);
        return drawee;
    }

    @Nullable
    @OnClick(R.id.achievement_entry_container)
    public void onAchievementClick() {
        // Logs the click, then opens the achievement medal page for the viewed uid.
        AnalyticsTracker.trackBasicEvent("other_click_6", 0L, 0L, "", "", 0L, "");
        IntentUtil.openAchievementMedal(GeneralUserInfoActivity.this, userId);
    }

    /**
     * Falls back to a count of 0 and three gray placeholder medals, the same display as a user
     * with no medals.
     */
    @Override
    public void onBusinessFailed(String errorMsg) {
        mAchievementCountView.setText("0");
        showAchievementMedalRes(R.drawable.prof_ic_medal_gray, R.drawable.prof_ic_medal_gray, R.drawable.prof_ic_medal_gray);
    }

    /**
     * The counter shows relativeCenterMedal. Zero shows three gray placeholders. Otherwise the
     * top-list URLs are shown in order, so two medals yield two views. A null top list leaves the
     * previous medal row unchanged.
     */
    @Override
    public void onBusinessSuccess(ArrayList<MedalInfo> top3MedalList, ArrayList<MedalInfo> allMedalList, int relativeCenterMedal) {
        mAchievementCountView.setText(String.valueOf(relativeCenterMedal));
        if (relativeCenterMedal == 0) {
            showAchievementMedalRes(R.drawable.prof_ic_medal_gray, R.drawable.prof_ic_medal_gray, R.drawable.prof_ic_medal_gray);
        } else if (top3MedalList != null) {
            String[] urlList = new String[top3MedalList.size()];
            int idx = 0;
            for (MedalInfo info : top3MedalList) {
                urlList[idx] = info.getUrl();
                idx++;
            }
            showAchievementMedalUrls(urlList);
        }
    }

    /**
     * Each profile load reapplies a horizontal layout manager. The spacing decoration is added
     * only when none exists, so repeated loads don't stack extra spacing.
     */
    private void loadContribution() {
        mContributionRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (mContributionRv.getItemDecorationCount() == 0) {
            mContributionRv.addItemDecoration(new HotItemColumnDecoration(DisplayUtil.dpToPx(4f), 3, 0));
        }
        userCardPresenter.updateContribute(userId, new IUserCardPresenter.UserCardCallBack() {
            @Override
            public void callBackContribution(UserCardList userCardList) {
                // A null list or one with no cards shows the empty text in place of the row.
                if (userCardList != null && userCardList.getCards().size() != 0) {
                    List<UserCard> cards = userCardList.getCards();
                    mContributionRv.setVisibility(View.VISIBLE);
                    mContributionEmptyView.setVisibility(View.GONE);

                    // Keeps at most the first 3 contributors. subList returns a view over the
                    // original list, which the adapter then holds.
                    if (cards.size() > 3) {
                        cards = cards.subList(0, 3);
                    }
                    UserInfoCardContributionAdapter userInfoCardContributionAdapter = new UserInfoCardContributionAdapter(cards);
                    userInfoCardContributionAdapter.setStandardSize(false);
                    mContributionRv.setAdapter(userInfoCardContributionAdapter);
                } else {
                    mContributionRv.setVisibility(View.GONE);
                    mContributionEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears the container first, so each call replaces the medals rather than appending. An empty
     * call leaves the row blank.
     */
    private void showAchievementMedalRes(int... resIds) {
        mAchievementMedalContainer.removeAllViews();
        if (resIds == null || resIds.length == 0) {
            return;
        }
        for (int resId : resIds) {
            MeMeDraweeView drawee = createMedalViewFromRes(resId);
            mAchievementMedalContainer.addView(drawee);
        }
    }

    /**
     * URL variant of showAchievementMedalRes, with the same clear-then-add behavior.
     */
    private void showAchievementMedalUrls(String... urls) {
        mAchievementMedalContainer.removeAllViews();
        if (urls == null || urls.length == 0) {
            return;
        }
        for (String url : urls) {
            MeMeDraweeView drawee = createMedalViewFromUrl(url);
            mAchievementMedalContainer.addView(drawee);
        }
    }

    /**
     * Thresholds use view heights at call time. For example, a 600px background, 150px toolbar and
     * 60px status bar give a fade start of 390 and an end of 540. The toolbar goes fully opaque
     * after scrolling one toolbar height past the start.
     */
    private void setupAppBarListener() {
        final int baseHeight = mToolBar.getHeight();
        final int statusBarHeight = DisplayUtil.getStatusBarHeight();
        final int scrimStartStartOffset = backgroundIv.getHeight() - baseHeight - statusBarHeight;
        final int scrimEndOffset = scrimStartStartOffset + baseHeight;
        mCollapsingToolbar.setScrimVisibleHeightTrigger(scrimStartStartOffset);
        // The listener is rebuilt on each call with the current offsets. Removing the old one
        // before adding keeps a second call from registering it twice.
        if (offsetChangedListener != null) {
            appbar.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when expanded and negative values while collapsing, so
                // the absolute value is the scrolled distance.
                final int offset = Math.abs(verticalOffset);

                updateToolbarAlpha(offset, scrimStartStartOffset, scrimEndOffset, baseHeight);

                // Zero means the nickname position hasn't been read yet; it is retried on each
                // callback until the panel reports a non-zero value.
                if (nickPosition == 0) {
                    nickPosition = mInfoPortraitPanel.getNickPosition();
                }

                // Hides the bottom follow bar on the first move away from the top and shows it
                // only when the bar is back at offset 0.
                if (verticalOffset < 0 && !isAppBarScrolled) {
                    isAppBarScrolled = true;
                    if (bottomNavBehavior != null) {
                        bottomNavBehavior.setHidden(followLayout, true, true);
                    }
                } else if (verticalOffset == 0 && isAppBarScrolled) {
                    isAppBarScrolled = false;
                    nicknameShown = false;
                    if (bottomNavBehavior != null) {
                        bottomNavBehavior.setHidden(followLayout, false, true);
                    }
                }

                // Animates only when the offset crosses nickPosition, in either direction, so each
                // crossing runs one animation rather than one per callback.
                if (!nicknameShown) {
                    if (offset >= nickPosition) {
                        animateNickname(true);
                        nicknameShown = true;
                    }
                } else {
                    if (offset < nickPosition) {
                        animateNickname(false);
                        nicknameShown = false;
                    }
                }
            }
        };
        // Registered only after the previous instance was removed above.
        appbar.addOnOffsetChangedListener(offsetChangedListener);
    }

    private void bindProfileTexts() {
        // getDescription returns the given placeholder string when the user has no signature.
        String signature = userInfo.getDescription(getString(R.string.signnature_null)).replaceAll("(?m)^\\s*$(\\n|\\r\\n)", ""); // 移除所有空白行
        mSignatureView.setText(getResources().getString(R.string.signature) + ": " + signature);
        // The line count is only known after layout, so the check is posted. More than 8 lines
        // clamps to 8 and shows the expand toggle in the collapsed state.
        mSignatureView.post(new Runnable() {
            @Override
            public void run() {
                if (mSignatureView.getLineCount() > 8) {
                    mSignatureView.setMaxLines(8);
                    mMoreSignatureView.setVisibility(View.VISIBLE);
                    signatureExpanded = false;
                } else {
                    mMoreSignatureView.setVisibility(View.GONE);
                }
            }
        });
        long followNum = userInfo.getFollowed();
        // Follow and fan totals go through CommonUtils.formatLong before being shown.
        mFollowNumView.setText(getResources().getString(R.string.follow) + " " + CommonUtils.formatLong(followNum));
        long fansNum = userInfo.getFollowers();
        mFansNumView.setText(getResources().getString(R.string.fans) + " " + CommonUtils.formatLong(fansNum));
        // An empty hometown shows a fixed placeholder string in its place.
        if (TextUtils.isEmpty(userInfo.getHometown())) {
            hometown.setText(getResources().getString(R.string.hometown) + "：" + getResources().getString(R.string.mars));
        } else {
            hometown.setText(getResources().getString(R.string.hometown) + "：" + userInfo.getHometown());
        }
    }

    /**
     * Returns early without user info, and hides the panel when the "1V1" switch is off. Otherwise
     * it queries the certify status. onResume calls it with detail mode and onDataLoaded calls it
     * without, so the resulting panel refresh differs by caller.
     */
    private void loadP2pStatus(boolean isGetDetailStatus) {
        if (userInfo == null) {
            return;
        }
        if (!ControlConfigManager.getInstance().isOpen("1V1")) {
            p2pStatusContainPanelView.setVisibility(View.GONE);
            return;
        }
        // Cleared before the request, so the call button ignores taps until this response arrives.
        certifyInfo = null;
        new P2PCertifyPresenter().loadCertifyInfo(userInfo.getUid(), new P2PCertifyPresenter.OnP2pCertifyListener() {
            @Override
            public void onCallCertifyResponse(CertifyInfoResponse response) {
                certifyInfo = response;
                // Null or closed responses hide the panel. Open ones are rendered by
                // updateP2pPanel using the mode captured from the caller.
                if (response == null || !response.isOpen()) {
                    p2pStatusContainPanelView.setVisibility(View.GONE);
                } else {
                    updateP2pPanel(response, isGetDetailStatus);
                }
            }

            @Override
            public void onCallOpenCertify(boolean isOpen) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries the 1V1 status on each resume. Before profile data arrives this returns at
        // once because userInfo is still null.
        loadP2pStatus(true);
    }

    private void bindUserInfo() {
        nickname.setText(userInfo.getNickName());
        // Shrinks the nickname text so it fits the screen's short side minus 80dp, passing 20 as
        // the size argument.
        DisplayUtil.fitTextSize(nickname, DisplayUtil.getShortSide() - DisplayUtil.dpToPx(80.0f), 20);
        // The portrait panel receives the profile and isSelf. Its share callback opens the share
        // panel built from the viewed profile.
        mInfoPortraitPanel.bindUser(userInfo, true, true, 3, null, isSelf);
        mInfoPortraitPanel.setOnChangePortraitListener(new OnChangePortraitListener() {
            @Override
            public void onOpenShare(PrettyPreLoadData.ShareInfo2 shareInfo) {
                showSharePanel(shareInfo);
            }
        });
        // Age is derived from the birthday for the gender badge.
        genderView.updateGender(userInfo.getGender(), DateUtils2.getAge(userInfo.getBirthday()));
        levelLabel.setLevel(userInfo.getLevel());
        // A non-positive broadcaster level hides that badge entirely.
        if (userInfo.perform_level <= 0) {
            broadcasterLevelLabel.setVisibility(View.GONE);
        } else {
            broadcasterLevelLabel.setVisibility(View.VISIBLE);
            broadcasterLevelLabel.setStreamerLevel(userInfo.perform_level);
        }

        // Counts as live only when both uid and stream id are positive. Not being live also resets
        // the portrait panel, through updateRoomStatus.
        boolean isLiving = userInfo.getUid() > 0 && userInfo.getStreamId() > 0;
        updateRoomStatus(isLiving);

        int noble = userInfo.getNoble();
        NobilityUtil.setMedal(nobilityIconView, noble);
        VipViewHelper.setVipIcon(vipIcon, userInfo.getUserRole());

        // Asynchronous; the medal count and top medals arrive later in onBusinessSuccess or
        // onBusinessFailed.
        achievementPresenter.getMedal(userId, 1);
    }

    /**
     * Always updates the live tag. The portrait is reset only when not live.
     */
    private void updateRoomStatus(boolean isLiving) {
        if (mInfoPortraitPanel != null) {
            mInfoPortraitPanel.bindLiveTag(isLiving);
        }
        if (!isLiving) {
            resetPortraitPanel();
        }
    }


    /**
     * Needs a positive background id. The border info is looked up in the cached config; if it is
     * present with a picture, that picture is loaded. An empty picture hides the view. A missing
     * entry triggers a config fetch only when countOffset is true. The refresh-event path passes
     * false, so an id that is still missing after a refresh doesn't request the config again.
     */
    private void loadBackground(boolean countOffset) {
        if (userInfo == null || userInfo.getBackgroundId() <= 0) {
            return;
        }

        int backgroundId = userInfo.getBackgroundId();
        if (backgroundId > 0) {
            LiveRoomResourceHelper.BorderConfigResponse.BorderInfo borderInfo = LiveRoomResourceHelper.getInstance().getBorderInfo(backgroundId);
            if (borderInfo != null) {
                if (!TextUtils.isEmpty(borderInfo.pic1)) {
                    backgroundIv.setVisibility(View.VISIBLE);
                    ImageLoader.with(backgroundIv)
                            .listener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    backgroundLoaded = true;
                                    final int baseHeight = mToolBar.getHeight();
                                    final int statusBarHeight = DisplayUtil.getStatusBarHeight();
                                    final int scrimStartOffset = backgroundIv.getHeight() - baseHeight - statusBarHeight;
                                    final int scrimEndOffset = scrimStartOffset + baseHeight;
                                    final int offset = Math.abs(getAppBarOffset());
                                    updateToolbarAlpha(offset, scrimStartOffset, scrimEndOffset, baseHeight);
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                    backgroundLoaded = false;
                                    backgroundIv.setVisibility(View.GONE);
                                }
                            }).load(borderInfo.pic1);
                } else {
                    backgroundIv.setVisibility(View.GONE);
                    backgroundLoaded = false;
                }
            } else if (countOffset) {
                backgroundLoaded = false;
                LiveRoomResourceHelper.getInstance().fetchBorderConfig(true);
            }
        } else {
            backgroundIv.setVisibility(View.GONE);
            backgroundLoaded = false;
            backIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Reads the top/bottom offset from the app bar's own behavior: 0 when expanded, negative while
     * collapsed. It returns 0 if the layout uses a different behavior.
     */
    private int getAppBarOffset() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            return appBarBehavior.getTopAndBottomOffset();
        }
        return 0;
    }


    /**
     * Interpolates a color from the 0 to 1 progress value. It then applies it to a mutated copy of
     * the icon drawable, so other users of the same drawable keep their color.
     */
    private void updateBackIconTint(float colorProcess) {
        Drawable iconDrawable = backIcon.getDrawable();
        if (iconDrawable != null) {
            int textColor = (int) argbEvaluator.evaluate(colorProcess, Color.WHITE, Color.WHITE);
            iconDrawable.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Any open share panel is dismissed first, so only one panel stays open. The link gets the
     * common parameters plus "aid" set to the viewed uid. The content template is filled with the
     * nickname through String.format.
     */
    private void showSharePanel(@NonNull PrettyPreLoadData.ShareInfo2 shareInfo) {
        if (shareInfo == null) {
            return;
        }

        if (sharePanel != null) {
            sharePanel.dismissAllowingStateLoss();
        }

        String url = UrlParamUtils.appendCommonParams(shareInfo.url);
        url = SchemeRouter.appendQuery(url, Pair.create("aid", String.valueOf(userInfo.getUid())));

        sharePanel = SharePanel.newInstance(String.format(shareInfo.content, userInfo.getNickName()), null,
                url, userInfo.getCoverUrl());

        sharePanel.show(getSupportFragmentManager(), "share_panel");

        // The cancel listener is attached only if the dialog already exists. It drops the panel
        // reference, so onActivityResult stops forwarding to it.
        Dialog dialog = sharePanel.getDialog();
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sharePanel = null;
                }
            });
        }
    }

    /**
     * Three ranges. Below the start the scrim is hidden and the toolbar is transparent. Past the
     * end it is opaque. In between, alpha is proportional: with start 390 and height 150, offset
     * 465 gives a ratio of 0.5 and alpha 127.
     */
    private void updateToolbarAlpha(int offset, int scrimStartOffset, int scrimEndOffset, int baseHeight) {
        if (offset < scrimStartOffset) {
            mCollapsingToolbar.setScrimsShown(false);
            setDrawableAlpha(toolbarBackground, 0);
            if (backgroundLoaded) {
                updateBackIconTint(0);
            }
        } else if (offset < scrimEndOffset) {
            float processRatio = (offset - scrimStartOffset)
                    / (float) baseHeight;
            toolbarAlpha = (int) (processRatio * 255);
            setDrawableAlpha(toolbarBackground, toolbarAlpha);
            if (backgroundLoaded) {
                updateBackIconTint(processRatio);
            }
        } else {
            setDrawableAlpha(toolbarBackground, 255);
            if (backgroundLoaded) {
                updateBackIconTint(1);
            }
        }
    }

    /**
     * The follow button is hidden with no profile or on the viewer's own profile. Otherwise it is
     * shown and its state and listener are refreshed.
     */
    private void updateFollowButton() {
        if (userInfo == null) {
            followView.setVisibility(View.GONE);
            return;
        }
        if (UserManager.getUid() == userInfo.getUid()) {
            followView.setVisibility(View.GONE);
            return;
        }
        followView.setVisibility(View.VISIBLE);
        setupFollowButton();
    }

    private void animateNickname(boolean isShow) {
        // Showing fades from 0 to 1 while sliding up from 20dp to 0. Hiding does the reverse, and
        // both run together for 300ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(nickname, View.ALPHA, isShow ? 0f : 1f, isShow ? 1f : 0f);
        alpha.setDuration(300);

        ObjectAnimator translateY = ObjectAnimator.ofFloat(nickname, View.TRANSLATION_Y,
                isShow ? DisplayUtil.dpToPx(20) : 0, isShow ? 0f : DisplayUtil.dpToPx(20));
        translateY.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(alpha).with(translateY);
        set.start();
    }

    /**
     * Whether the compact nickname is currently shown; the offset listener flips it at each
     * animation.
     */
    boolean nicknameShown = false;
    /**
     * Collapse offset at which the nickname appears, read from the portrait panel; 0 means it
     * hasn't been read yet.
     */
    float nickPosition;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickShare(MomentHolder evt) {
        // Ignored unless the activity is in the foreground. The share model travels as JSON to
        // ShareActivity, with origin code 1001 and "photo_share" for both analytics keys.
        if (isForeground) {
            Logger2.debug("onClickShare:" + evt.moment);
            UserMoment moment = evt.moment;
            if (moment == null) {
                return;
            }
            ShareModel shareModel = moment.getShareInfo();
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", JsonUtils.toJson(shareModel));
            intent.putExtra("from", 1001);
            intent.putExtra("biShareClickEvent", "photo_share");
            intent.putExtra("biShareSuccessEvent", "photo_share");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand to the moments tab fragment and to an open share panel;
        // other tabs don't receive them.
        if (fragments != null && !fragments.isEmpty()) {
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                if (fragment instanceof UserMomentsFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (sharePanel != null) {
            sharePanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks the tab listener and cancels a pending CP request, so neither touches this
        // activity after destruction.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        unsubscribeQuietly(cpInfoSubscription);
    }

    /**
     * Needs userInfo for the moments tab title argument. Each call builds fresh fragments, with
     * moments at index 0 and album at 1. Removing the listener before adding it keeps repeated
     * loads from registering it twice.
     */
    public void setupTabs() {
        fragments = new ArrayList<>();
        fragments.add(UserMomentsFragment.newInstance(getString(R.string.moment_title), userId, userInfo.getNickName()));
        fragments.add(UserPicFragment.newInstance(getString(R.string.My_Album), userId));
        pagerAdapter = new UserTabFragmentAdapter(getSupportFragmentManager(), fragments);
        tabIndicator.setupWithViewPager(viewPager);
        tabIndicator.setIndicatorColor(Color.WHITE);
        tabIndicator.setSelectedColor(Color.WHITE);
        tabIndicator.setNormalColor(getResources().getColor(R.color.text_color_secondary));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Null-safe, because toolbarBackground stays null when the toolbar has no background.
     */
    private void setDrawableAlpha(Drawable drawable, @IntRange(from = 0, to = 255) int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Sends an analytics event only when the selected index equals the fragment count.
            if (position == fragments.size()) {
                AnalyticsTracker.trackBasicEvent("other_replay_tab", userId, 0L, "", "", 0L, "");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * A touch listener opens the full medal list on ACTION_UP and consumes that event. Other
     * actions return false, so the RecyclerView still handles scrolling. A new presenter is
     * created on every call.
     */
    private void loadMedalList() {
        medalPresenter = new MedalPresenter(getLifecycle());
        medal_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        final Bundle bundle = new Bundle();
                        bundle.putLong("uid", userId);
                        WrapperNavigator.startWrapper(GeneralUserInfoActivity.this, bundle, MedalListFragment.class.getName());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                }
                return false;
            }
        });
        if (medalPresenter != null) {
            medalPresenter.setViewCallBack(new IMedalPresenter.IViewCallBack() {
                @Override
                public void onCallBackMedalList(List<MedalResponseData> medalResponseDatas) {

                    // The list is rebuilt from scratch, stopping at 56 entries. Each id is
                    // resolved through the preloaded medal map. A pinned medal, where top is 1,
                    // goes to mUpMedal and is left out of the list. An unknown id adds an entry
                    // with an empty icon URL.
                    if (medalResponseDatas != null && !medalResponseDatas.isEmpty()) {
                        medalList.clear();
                        for (int i = 0; i < medalResponseDatas.size() && medalList.size() < 56; i++) {
                            PrettyPreLoadData.MedalData medalData = PrettyPreloadManager.getInstance().getMedalMap().get(medalResponseDatas.get(i).medalid);
                            if (medalData != null) {
                                medalData.top = medalResponseDatas.get(i).top;
                                if (medalData.top == 1) {
                                    mUpMedal.setVisibility(View.VISIBLE);
                                    ImageLoader.with(mUpMedal).load(medalData.getLocalizedHeader());
                                } else {
                                    medalList.add(new UserMedalData(medalData.iconUrl));
                                }
                            } else {
                                medalList.add(new UserMedalData(""));
                            }
                        }
                        // If every returned medal was pinned, nothing is left for the grid, so it
                        // is hidden.
                        if (medalList.isEmpty()) {
                            medal_view.setVisibility(View.GONE);
                            return;
                        }
                        if (medalList.size() > 56) {
                            expandedMedalList = medalList.subList(0, 56);
                            medalMoreView.setVisibility(View.VISIBLE);
                        } else {
                            expandedMedalList = new ArrayList<>(medalList);
                        }
                        // Removes the old decoration before adding one, so repeated responses
                        // don't stack spacing.
                        if (medal_view.getItemDecorationCount() > 0) {
                            medal_view.removeItemDecorationAt(0);
                        }
                        // More than 14 medals use a 14-column grid, and 14 or fewer use one
                        // horizontal row. For example, 19 medals give two grid rows of 14 and 5.
                        if (medalList.size() > 14) {
                            medal_view.addItemDecoration(new HotItemGridDecoration(DisplayUtil.dpToPx(2), medalList.size(), 0));
                            medal_view.setLayoutManager(new GridLayoutManager(GeneralUserInfoActivity.this, 14));
                        } else {
                            medal_view.addItemDecoration(new HotItemColumnDecoration(DisplayUtil.dpToPx(2), medalList.size(), 0));
                            medal_view.setLayoutManager(new LinearLayoutManager(GeneralUserInfoActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        }
                        medalAdapter = new UserCardMedalAdapter(expandedMedalList, false);
                        medal_view.setAdapter(medalAdapter);
                        medal_view.setVisibility(View.VISIBLE);
                    } else {
                        medal_view.setVisibility(View.GONE);
                    }
                }
            });
            // Sent only after the callback is installed, so a fast response can't arrive with no
            // callback set.
            medalPresenter.doGetMedalList(userInfo.getUid());
        }
    }

    /**
     * When expanded, the adapter switches back to expandedMedalList; when collapsed, it switches
     * to the full medalList. The flag, the label and a 180-degree arrow rotation then flip
     * together.
     */
    @OnClick(R.id.medal_more_list_view)
    @NonNull
    public void onClickMoreMedal() {
        if (medalAdapter != null) {
            medalAdapter.setMedals(medalExpanded ? expandedMedalList : medalList);
            medalExpanded = !medalExpanded;
            medalMoreTextView.setText(medalExpanded ? R.string.collapse : R.string.expand);
            medalMoreImageView.setRotation(medalExpanded ? 180 : 0);
        }
    }

    @OnClick(R.id.signature_more_view)
    @Nullable
    public void onClickMoreSignature() {
        // Switches between unlimited lines and the 8-line clamp that bindProfileTexts applied,
        // then flips the flag after choosing the label.
        mSignatureView.setMaxLines(!signatureExpanded ? Integer.MAX_VALUE : 8);
        mMoreSignatureView.setText(getResources().getString(!signatureExpanded ? R.string.collapse : R.string.expand));
        signatureExpanded = !signatureExpanded;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Provider callbacks are only received between onStart and onStop, so they never bind
        // views while the activity is stopped.
        super.onStart();
        userInfoPresenter.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        userInfoPresenter.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hidden when there is no profile or the "Family" switch is off. The click re-checks that the
     * activity isn't finishing and fetches guard info. A null response is ignored. Otherwise any
     * open family dialog is replaced by a new one for this user.
     */
    public void setupGuardClick() {
        if (userInfo == null || !ControlConfigManager.getInstance().isOpen("Family")){
            guard_container.setVisibility(View.GONE);
            return;
        }

        guard_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isFinishing()) {
                    if (userInfo == null) {
                        return;
                    }
                    AnalyticsTracker.trackPage("other_family_click");
                    userCardPresenter.updateGuideInfo(userInfo.getUid(), new IUserCardPresenter.UserCardCallBack() {
                        @Override
                        public void callBackGuideInfo(GetCurGuardInfoResp getCurGuardInfoResp) {
                            if (getCurGuardInfoResp == null)
                                return;
                            if (familyHomeDialog != null) {
                                familyHomeDialog.dismissAllowingStateLoss();
                            }
                            familyHomeDialog = new FamilyHomeDialog();
                            familyHomeDialog.updateNickName(userInfo);
                            familyHomeDialog.setFamilyId(userId);
                            familyHomeDialog.show(getSupportFragmentManager(), "family_home");
                        }
                    });
                }
            }
        });
    }



    /**
     * The family name is sized at 12dp and an optional member count suffix at 9dp. With name
     * "Stars" and a non-zero count, characters 0 to 5 get 12dp and the "  (count)" tail gets 9dp.
     * A blank name falls back to a fixed string and uses the same spans.
     */
    private void bindFamilyBadge(UserLiteInfo userInfo){
        if (userInfo == null)
        return;

        // The badge shadow color is parsed from the profile's color string, and the family icon
        // loads over a default medal drawable.
        familyBadgeUserInfo.setShadowFamily(ColorUtils.parseColor(userInfo.getFamilyBgColor()));
        ImageLoader.with(familyBadgeUserInfo.getHeaderIv()).placeholder(R.drawable.family_medal_default).load(userInfo.getFamilyIcon());
        if (!TextUtils.isEmpty(userInfo.getFamilyName())) {
            SpannableStringBuilder spannable;
            int nameLength = userInfo.getFamilyName().length();
            String familyMedalText;
            if (userInfo.getFamilyCount() == 0) {
                familyMedalText = userInfo.getFamilyName();
            } else {
                familyMedalText = userInfo.getFamilyName() + "  (" + CommonUtils.formatInt(userInfo.getFamilyCount()) + ")";
            }
            spannable = new SpannableStringBuilder(familyMedalText);
            spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(12)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(9)), nameLength, familyMedalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            familyBadgeUserInfo.setFamilyName(spannable);

        } else {
            String family_name = getResources().getString(R.string.family_name);
            int nameLength = family_name.length();
            if (userInfo.getFamilyCount() != 0) {
                family_name = family_name + "  (" + CommonUtils.formatInt(userInfo.getFamilyCount()) + ")";
            }

            SpannableStringBuilder spannable = new SpannableStringBuilder(family_name);
            spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(12)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(9)), nameLength, family_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            familyBadgeUserInfo.setFamilyName(spannable);
        }
    }

    /**
     * Re-sets the click listener on every call. Follow taps go through toggleFollow before the
     * click is logged. The label, color and icon reflect the locally stored follow state for this
     * uid.
     */
    private void setupFollowButton() {
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
                AnalyticsTracker.trackBasicEvent("other_click_7", 0L, 0L, "", "", 0L, "");
            }
        });


        if (userInfo.isAdmin == 1) {
            //管理员不显示按钮，居中关注
            openImView.setVisibility(View.GONE);
            // Rewires the follow button's end constraint to the parent end inside the bar, using a
            // cloned ConstraintSet applied back to the same layout.
            ConstraintLayout mConstraintLayout = (ConstraintLayout) findViewById(R.id.follow_and_im_layout);
            ConstraintSet set = new ConstraintSet();
            set.clone(mConstraintLayout);
            set.connect(R.id.follow_button, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.applyTo(mConstraintLayout);
        } else {
            openImView.setVisibility(View.VISIBLE);
        }


        boolean isFollowing = PersonalInfoHandler.isFollowing(userInfo.getUid());
        if (isFollowing) {
            followText.setText(R.string.followed);
            followText.setTextColor(getResources().getColor(R.color.text_color_secondary));
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prof_ic_following, 0, 0, 0);
        } else {
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prof_ic_follow, 0, 0, 0);
            followText.setText(R.string.follow_me);
            followText.setTextColor(getResources().getColor(R.color.brand_color));
        }
    }

    /**
     * Null-safe. Called when the user isn't live, and when an OperateHolder event with value 1
     * arrives on one's own profile.
     */
    private void resetPortraitPanel() {
        if (mInfoPortraitPanel != null) {
            mInfoPortraitPanel.resetPortrait();
        }
    }

    @OnClick(R.id.back_icon)
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.usercard_open_im)
    @NonNull
    public void onOpenIm() {
        if (userInfo != null) {
            // Passes the viewed uid, admin flag and nickname to the chat screen, then logs the
            // click.
            startActivity(ChatActivity.buildIntent(this, userId, userInfo.isAdmin, userInfo.getNickName()));
            AnalyticsTracker.trackBasicEvent("other_click_8", 0L, 0L, "", "", 0L, "");
        }
    }

    @OnClick(R.id.follow_tv)
    @NonNull
    public void startFollow() {
        if (userInfo == null) {
            return;
        }
        AnalyticsTracker.trackBasicEvent("other_click_2", 0L, 0L, "", "", 0L, "");
        // Opens the viewed user's follow list; ignored before profile data arrives.
        startActivity(FollowersActivity.createIntent(this, userInfo.getUid()));
    }

    @OnClick(R.id.fans_tv)
    @NonNull
    public void startFans() {
        if (userInfo == null) {
            return;
        }
        AnalyticsTracker.trackBasicEvent("other_click_3", 0L, 0L, "", "", 0L, "");
        // Opens the viewed user's fan list; ignored before profile data arrives.
        startActivity(FansActivity.createIntent(this, userInfo.getUid()));
    }

    @OnClick(R.id.contribution_recycler_view)
    @NonNull
    public void startContributionActivity() {
        if (userInfo == null) {
            return;
        }
        AnalyticsTracker.trackBasicEvent("other_click5", 0L, 0L, "", "", 0L, "");
        // Opens the contribution ranking with mode 2 and the profile's cover URL.
        startActivity(ContributionActivity.createIntent(this, userInfo.getUid(), 2, userInfo.getCoverUrl()));
    }

    @Nullable
    @OnClick(R.id.btn_call)
    public void onClick1V1() {
        // Opens the call panel only for an open 1V1 status on another user's profile. Prices and
        // status come from the latest certify response.
        if (userInfo == null || certifyInfo == null || !certifyInfo.isOpen() || p2pStatusContainPanelView.isSelf()) {
            return;
        }
        FendeLiaPanelActivity.open(this, new P2PUserInfo(
                userInfo.getUid(), certifyInfo.status, userInfo.getNickName(), userInfo.getPortraitUrl(),
                certifyInfo.videoPrice, certifyInfo.radioPrice
        ));
        AnalyticsTracker.trackBasicEvent("link_start_button", userInfo.getUid(), 0L, "self", "", 0L, "");
    }

    /**
     * Only the first item is used, cast to UserLiteInfo. Every step below reads userInfo, so it is
     * assigned before them. Several steps add listeners or decorations guarded against duplicates,
     * because this can run more than once.
     */
    @Override
    public void onDataLoaded(List data, boolean useCache) {
        if (CollectionUtil.isListEmpty(data)) {
            return;
        }

        UserLiteInfo user = (UserLiteInfo) data.get(0);
        userInfo = user;
        if (user == null) {
            return;
        }

        bindFamilyBadge(user);

        setupGuardClick();
        updateFollowButton();

        bindUserInfo();
        bindProfileTexts();
        loadContribution();
        loadMedalList();
        setupTabs();
        loadP2pStatus(false);
        // Registered after the bind steps above, reading view heights at this moment to set the
        // fade thresholds.
        setupAppBarListener();
        // Passes true, so a background id missing from the cached config triggers one config
        // fetch.
        loadBackground(true);
        loadCpInfo();
    }

    @Override
    public void onDataLoadFailed(Throwable e) {
        // Only logs the failure; the page stays in its unbound state with no retry.
        Logger2.debug("onDataLoadFailed --> %s", e.toString());
    }

    /**
     * Refreshes the follow button when the event's time field equals the viewed uid; events for
     * other users are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(LongFlagsHolder evt) {
        if (evt == null) {
            return;
        }
        if (userInfo != null && userInfo.getUid() == evt.time) {
            setupFollowButton();
        }
    }

    /**
     * Insets reach the collapsing toolbar. If the toolbar fits system windows, its top padding
     * becomes the status bar inset. The insets are then consumed, so children don't apply them a
     * second time.
     */
    private void setupWindowInsets() {

        ViewCompat.setOnApplyWindowInsetsListener(mCollapsingToolbar, new OnApplyWindowInsetsListener() {
            WindowInsetsCompat applyWindowInsets(WindowInsetsCompat insets) {
                if (ViewCompat.getFitsSystemWindows(mToolBar)) {
                    int topPadding = insets.getSystemWindowInsetTop();
                    mToolBar.setPadding(mToolBar.getPaddingLeft(), topPadding,
                            mToolBar.getPaddingRight(), mToolBar.getPaddingBottom());
                }

                WindowInsetsCompat dispatchedInsets = null;

                if (ViewCompat.getFitsSystemWindows(mCollapsingToolbar)) {
                    dispatchedInsets = insets;
                }

                // lastWindowInsets only changes when the insets passed on differ, and stays null
                // when the collapsing toolbar doesn't fit system windows.
                if (!ObjectsCompat.equals(lastWindowInsets, dispatchedInsets)) {
                    lastWindowInsets = dispatchedInsets;
                }

                return insets.consumeSystemWindowInsets();
            }

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return applyWindowInsets(insets);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up action closes the page directly instead of going through onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The stream id is sent only when the reported user is the current room anchor, otherwise 0. A
     * successful report records the uid once, posts a TimeHolder with it, blocks the user and
     * closes the page. Any exception, such as the slot holding another list type, is printed and
     * stops the remaining steps.
     */
    @OnClick(R.id.userinfo_act_iv_report)
    public void clickReportBtn() {
        if (userInfo == null) {
            return;
        }

        InReviewHelper inReviewHelper = new InReviewHelper(this);
        long streamId = 0;
        if (userInfo.getUid() == RtmRoomManager.getAnchorId()) {
            streamId = RtmRoomManager.getStreamId();
        }
        inReviewHelper.showReportDialog(userInfo.getUid(), streamId, false, new InReviewHelper.OnReportListener() {
            @Override
            public void onReport() {
                try {
                    // slot 13 holds the uids the user has reported
                    Object reportedUids = GlobalBizMgr.getInstance().get(13);
                    if (reportedUids == null) {
                        CopyOnWriteArrayList pretendList = new CopyOnWriteArrayList<>();
                        // addIfAbsent keeps each uid once, even when the same user is reported
                        // twice.
                        pretendList.addIfAbsent(userInfo.getUid());
                        GlobalBizMgr.getInstance().put(13, pretendList);
                    } else {
                        ((CopyOnWriteArrayList) reportedUids).addIfAbsent(userInfo.getUid());
                    }
                    EventBus.getDefault().post(new TimeHolder(userInfo.getUid()));
                    blockUser(userInfo.getUid());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reacts only on the viewer's own profile. A value of 1 resets the portrait panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OperateHolder event) {
        if (UserManager.getUid() != userId) {
            return;
        }
        if (event.value == 1) {
            resetPortraitPanel();
        }
    }

    /**
     * Rebuilds the background after the border config refreshes. It passes false, so a
     * still-missing id doesn't start another fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderInfoEvent(BorderConfigRefreshEvent event) {
        if (userInfo == null) {
            return;
        }
        loadBackground(false);
    }
}
