/*
 * Shows a profile card dialog for one user inside a live-show activity, with follow, message,
 * mention, poke, report and navigation actions. The constructor inflates and binds the views.
 * show() registers on the default EventBus and fills every section through bindUserInfo and
 * bindPokeButton, and dismiss and cancel unregister again. Most sections fill in later from
 * presenter callbacks (contribution, medal list, achievement medals) and from EventBus events
 * (border config refresh, follow result, head picture upload). Two visual themes share the same
 * views: a default dark-on-light style and a white style applied once a border cover image loads.
 * The shared isCoverLoaded flag records which theme is active, so later refreshes keep the
 * matching colors.
 */
package chat.meme.inke.live.user_card;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.drawable.RoundRectBorderDrawable;
import app.model.LongFlagsHolder;
import app.model.StringHolderG;
import app.model.StringLongPair;
import event.BorderConfigRefreshEvent;
import app.tourist.TouristManager;
import app.view3.ViewUtils;
import imaging.ImageRequestOptions;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.achievement.medal.AchievementBottomSheet;
import chat.meme.inke.achievement.medal.AchievementMedalContract;
import chat.meme.inke.achievement.medal.AchievementMedalPresenter;
import chat.meme.inke.activity.FansActivity;
import chat.meme.inke.activity.FollowersActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.live.LiveRoomIMActivity;
import chat.meme.inke.knight.GetCurGuardInfoResp;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.user_card.presenter.IUserCardPresenter;
import chat.meme.inke.live.user_card.presenter.UserCardPresenter;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.poke.PokeAnchorImpl;
import chat.meme.inke.poke.proto.CPlusCommonParams;
import chat.meme.inke.profile.pretty.model.MedalResponseData;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.model.UserMedalData;
import chat.meme.inke.profile.pretty.presenter.IMedalPresenter;
import chat.meme.inke.profile.pretty.presenter.MedalPresenter;
import chat.meme.inke.profile.pretty.ui.MedalListFragment;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NinePatchHelper;
import chat.meme.inke.view.FamilyBadgeView;
import chat.meme.inke.view.LargeLevelView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import party.karaoke.guard.LeaveLiveGuard;

import model.MedalInfo;

import title.VipViewHelper;

import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pretty.PrettyPreloadManager;

import rx.Subscription;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Implements the achievement view contract so that achievementPresenter, created with this
 * instance, reports back through onBusinessSuccess and onBusinessFailed.
 */
public class UserInfoDialog extends Dialog implements AchievementMedalContract.IBaseView {
    private static final String TAG = UserInfoDialog.class.getSimpleName();
    final LiveShowActivity activity;
    private final ILiveControlManager liveControlManager;
    private final LiveShowInterface liveShowCallback;
    private final boolean pokeAllowed;
    /**
     * Fixed at construction by comparing the shown uid with the logged-in uid. When true, the
     * report icon and the whole follow/message panel are hidden.
     */
    final boolean isSelfUser;
    private final UserLiteInfo userInfo;
    @BindView(R.id.dialog_user_card_half_bg)
    SimpleDraweeView userHalfBg;
    @BindView(R.id.dialog_user_info_scrollview)
    ScrollView scrollView;
    @BindView(R.id.level_panel)
    @Nullable
    LargeLevelView mLevelView;
    @BindView(R.id.broadcast_level_panel)
    LargeLevelView mBroadcastLevelView;
    @BindView(R.id.usercard_close)
    ImageView closeBtn;
    @BindView(R.id.dialog_cover_iv)
    SimpleDraweeView mCoverView;
    @BindView(R.id.user_info_panel)
    UserInfoPortraitPanel mInfoPortraitPanel;
    @BindView(R.id.medal_panel)
    View mMedalPanel;
    @BindView(R.id.user_card_constraint)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.btm_medal_view)
    LinearLayout mMedalContainerView;
    @BindView(R.id.achievement_card_icons_root)
    LinearLayout mAchievementCardIconsRoot;
    @BindView(R.id.achievement_card_count_tv)
    TextView mAchievementCountTv;
    @BindView(R.id.achievement_card_entry_tv)
    TextView mAchievementEntryTv;
    @BindView(R.id.btm_medal_count_view)
    TextView mMedalCountView;
    @BindView(R.id.btm_medal_list_view)
    RecyclerView mMedalListView;
    @BindView(R.id.icon_vip)
    ImageView mVipIcon;
    @BindView(R.id.icon_nobility)
    ImageView mNobilityView;
    @BindView(R.id.icon_nobility_line)
    ImageView mNobilityLineView;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.line_2)
    View line2;
    @BindView(R.id.follow_tv)
    TextView mFollowNumView;
    @BindView(R.id.fans_tv)
    TextView mFansNumView;
    @BindView(R.id.signature_tv)
    TextView mSignatureView;
    @BindView(R.id.dialog_user_card_family_badge)
    FamilyBadgeView mFamilyBadgeView;
    @BindView(R.id.follow_and_im_layout)
    View mFollowAndImPanel;
    @BindView(R.id.contribution_title_view)
    TextView mContributionTitleView;
    @BindView(R.id.contribution_container)
    View mContributionPanel;
    @BindView(R.id.guard_container)
    View mGuardPanel;
    @BindView(R.id.dialog_contribution_real_root)
    FrameLayout contributionRealRoot;
    @BindView(R.id.dialog_guard_real_root)
    ConstraintLayout guardRealRoot;
    @BindView(R.id.contribution_recycler_view)
    RecyclerView mContributionRv;
    @BindView(R.id.contribution_empty_view)
    TextView mContributionEmptyView;
    @BindView(R.id.dialog_guard_top_title)
    TextView guardTopTitleTv;
    @BindView(R.id.dialog_user_content_root)
    View contentRoot;
    @BindView(R.id.iv_report)
    ImageView mReportView;
    @BindView(R.id.dialog_user_card_border_iv)
    ImageView cardBorder;
    @BindView(R.id.bbd_income_panel)
    View bbBeanIncomeView;
    @BindView(R.id.bbd_income_iv)
    ImageView bbBeanIncomeIv;
    @BindView(R.id.bbd_income_title_tv)
    TextView bbBeanIncomeTv;
    @BindView(R.id.bbd_income)
    TextView mBBdIncomeView;
    @BindView(R.id.bbCoin_income_panel)
    View bbCoinIncomeView;
    @BindView(R.id.bbCoin_income_iv)
    ImageView bbCoinIncomeIv;
    @BindView(R.id.bbCoin_income_title_tv)
    TextView bbCoinIncomeTv;
    @BindView(R.id.bbCoin_income)
    TextView mBBCoinView;
    @BindView(R.id.tv_follow_person)
    TextView followBtnView;
    @BindView(R.id.usercard_open_im)
    View priMsgBtnView;
    @BindView(R.id.tv_at_person)
    TextView atTv;
    @BindView(R.id.tv_im)
    TextView messageTv;
    @BindView(R.id.poke_container)
    View poke_container;
    @BindView(R.id.usercard_at_person)
    FrameLayout mAtPersonPanel;
    /**
     * Built with this dialog as its view, so the getMedal request made in bindUserInfo ends in
     * onBusinessSuccess or onBusinessFailed.
     */
    private final AchievementMedalContract.IPresenter achievementPresenter = new AchievementMedalPresenter(this);
    private final PokeAnchorImpl pokePresenter = new PokeAnchorImpl();
    /**
     * Found inside the portrait panel by initView. It stays null when the panel has no such child,
     * and in that case initView returns before attaching its click listeners.
     */
    private MeMeDraweeView userMedalView;
    private final long streamId;
    private final boolean canSendMessage;
    private final int componentBgColor;
    private Subscription eventSubscription;
    private IUserCardPresenter userCardPresenter;
    private IMedalPresenter medalPresenter;
    /**
     * Set to true only in loadCoverImage's success callback, and back to false on failure or on an
     * empty url. refreshFollowButton and the family-name spans read it to choose white or default
     * colors.
     */
    private boolean isCoverLoaded;

    public UserInfoDialog(LiveShowActivity activity,
                          LiveShowInterface liveShowCallback,
                          ILiveControlManager liveControlManager,
                          long streamId,
                          UserLiteInfo userInfo,
                          boolean canSendMessage, boolean pokeAllowed) {
        // The ButterKnife fields are still unbound at this point. initView binds them, and show()
        // fills them with data.
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        this.isSelfUser = userInfo.getUid() == UserManager.getUid();
        this.userInfo = userInfo;
        this.canSendMessage = canSendMessage;
        this.pokeAllowed = pokeAllowed;
        this.liveShowCallback = liveShowCallback;
        this.liveControlManager = liveControlManager;
        this.streamId = streamId;
        // Cached so applyDefaultStyle can give back the opaque title backgrounds that
        // applyLoadedCoverStyle makes transparent.
        this.componentBgColor = activity.getResources().getColor(R.color.background_color_component);

        initView();
    }

    /**
     * Undoes the white cover theme: it clears the icon tints and the text and drawable filters,
     * and resets the income, contribution, guard and family colors. It mirrors
     * applyLoadedCoverStyle view for view.
     */
    private void applyDefaultStyle() {
        // 清除图标 tint
        clearIconTints();

        mInfoPortraitPanel.setNickDefault();

        // 关注、粉丝（默认）
        applyNormalTextStyle(mFollowNumView);
        applyNormalTextStyle(mFansNumView);

        mSignatureView.setTextColor(mSignatureView.getResources().getColor(R.color.color_a0a0a0));
        // 按钮（默认）
        applyButtonTextStyle(followBtnView, true);
        applyButtonTextStyle(atTv, true);
        applyButtonTextStyle(messageTv, true);
        // 有色背景（默认）
        {
            Drawable background = mFollowAndImPanel.getBackground();
            // Only a GradientDrawable background gets recolored to the opaque dark gray. Any other
            // background type is left unchanged by setGradientBackgroundColor.
            setGradientBackgroundColor(mFollowAndImPanel, background, 0xFF42424C);
        }

        // 贡献、守护标题（默认）
        applyNormalTextStyle(mContributionTitleView);
        applyNormalTextStyle(mContributionEmptyView);
        applyNormalTextStyle(guardTopTitleTv);
        // 收益
        applyNormalTextStyle(bbBeanIncomeTv);
        applyNormalTextStyle(mBBdIncomeView);
        bbBeanIncomeView.setBackgroundResource(R.drawable.bg_corner_8dp_8c8c91_border);
        bbBeanIncomeIv.setImageResource(R.drawable.cmn_ic_bbbean_middle);
        applyNormalTextStyle(bbCoinIncomeTv);
        applyNormalTextStyle(mBBCoinView);
        bbCoinIncomeView.setBackgroundResource(R.drawable.bg_corner_8dp_8c8c91_border);
        bbCoinIncomeIv.setImageResource(R.drawable.cmn_bbmoney_middle);

        // 贡献、守护背景
        contributionRealRoot.setBackgroundResource(R.drawable.bg_user_card_contribute);
        guardRealRoot.setBackgroundResource(R.drawable.bg_user_card_guard_layer);
        // The title backgrounds go back to the component color because the white theme sets them
        // to transparent.
        mContributionTitleView.setBackgroundColor(this.componentBgColor);
        guardTopTitleTv.setBackgroundColor(this.componentBgColor);

        // 家族
        if (mFamilyBadgeView != null) {
            mFamilyBadgeView.setNameTextColor(0xFF3C3C3C);
        }
    }

    /**
     * Removes the white SRC_ATOP filter that tintIconsWhite puts on the report and close icons.
     * dismiss calls it too, so the tint does not outlive the dialog.
     */
    private void clearIconTints() {
        mReportView.getDrawable().clearColorFilter();
        closeBtn.getDrawable().clearColorFilter();
    }

    @SuppressLint("SetTextI18n")
    private void updateHonorViews(int achievementCount, String... honorImageUrls) {
        mAchievementCardIconsRoot.removeAllViews();
        if (honorImageUrls == null || honorImageUrls.length == 0) {
            mAchievementEntryTv.setText(R.string.Honor_sys_title);
            mAchievementCountTv.setVisibility(View.VISIBLE);
        } else {
            mAchievementEntryTv.setText(getContext().getResources().getString(R.string.Honor_sys_title) + "  " + achievementCount);
            mAchievementCountTv.setVisibility(View.GONE);
            for (String url : honorImageUrls) {
                mAchievementCardIconsRoot.addView(createAchievementIcon(url));
            }
        }
    }

    /**
     * Called from every show(), so showing the dialog again rebinds all sections and issues the
     * asynchronous requests again.
     */
    private void bindUserInfo() {
        if (userInfo == null) return;

        if (liveShowCallback != null) {
            // Goes false only when the PK matched model names this user as the opponent.
            boolean isNotOpponent = true;
            GlobalVarViewModel globalVar = activity.globalVarViewModel;
            if (globalVar != null) {
                MatchedModel matchedModel = globalVar.matchedModel.getValue();
                if (matchedModel != null && matchedModel.oppUid == userInfo.getUid()) {
                    isNotOpponent = false;
                }
            }
            // The report entry is hidden for the viewer themself and for the current PK opponent.
            mReportView.setVisibility(isSelfUser || !isNotOpponent ? View.GONE : View.VISIBLE);

            // While isCast is true the same view shows the settings icon instead of the report
            // icon.
            mReportView.setImageResource(liveShowCallback.isCast() ? R.drawable.live_pop_icon_set : R.drawable.live_pop_icon_report);
        }

        mInfoPortraitPanel.bindUser(userInfo, false, true, 1, liveControlManager, isSelfUser);

        VipViewHelper.setVipIcon(mVipIcon, userInfo.getUserRole());
        NobilityUtil.setMedal(mNobilityView, userInfo.getNoble());
        // Runs after the VIP and nobility icons are set because it reads their visibility. The
        // medal list callback calls it again once the medal row's visibility is known.
        updateMedalMargin();
        bindMedalList();

        mLevelView.bindUserLevel(userInfo.getLevel(), userInfo.experiences, userInfo.experiencesForCurrentLevel, userInfo.getExpToNextLevel());
        // A perform_level of zero or below hides the broadcast level row entirely.
        if (userInfo.perform_level <= 0) {
            mBroadcastLevelView.setVisibility(View.GONE);
        } else {
            mBroadcastLevelView.setVisibility(View.VISIBLE);
            mBroadcastLevelView.bindBroadcastLevel(userInfo.perform_level, userInfo.perform_experiences, userInfo.performExpForCurrentLevel, userInfo.performExpForNextLevel);
        }
        // Asynchronous. The result fills the honor row through onBusinessSuccess or
        // onBusinessFailed.
        achievementPresenter.getMedal(userInfo.getUid(), 1);
        mFollowNumView.setText(getContext().getString(R.string.follow) + " " + CommonUtils.formatLong(userInfo.getFollowed()));
        mFansNumView.setText(getContext().getString(R.string.fans) + " " + CommonUtils.formatLong(userInfo.getFollowers()));

        String sign = userInfo.getDescription(null);
        // An empty or null description shows the default signature text after the same label.
        if (TextUtils.isEmpty(sign)) {
            mSignatureView.setText(getContext().getResources().getString(R.string.signature) + ": " + getContext().getString(R.string.signature_default));
        } else {
            mSignatureView.setText(getContext().getResources().getString(R.string.signature) + ": " + sign);
        }
        // This must come before bindContribution, which reads the mGuardPanel visibility that
        // bindFamilyBadge sets.
        bindFamilyBadge();
        bindContribution();
        // The bean panel shows the accumulated beans, and the coin panel shows the user's spends.
        mBBdIncomeView.setText(CommonUtils.formatLong(userInfo.getAccumulatedBeans()));
        mBBCoinView.setText(CommonUtils.formatLong(userInfo.getSpends()));
        refreshFollowButton();

        // This runs after refreshFollowButton, so canSendMessage sets the final visibility of the
        // message button and its divider here, replacing that method's isAdmin choice. A later
        // follow event runs refreshFollowButton again and reapplies the isAdmin rule.
        priMsgBtnView.setVisibility(canSendMessage ? View.VISIBLE : View.GONE);
        line2.setVisibility(priMsgBtnView.getVisibility());

        // Without the message button, the mention button is the last one in the row, so it takes
        // the right-corner pressed background.
        if (!canSendMessage) {
            mAtPersonPanel.setBackgroundResource(R.drawable.bg_user_card_right_press);
        }
        loadCardFrames();
    }

    /**
     * Picks the card theme from the user's border id. pic2 loads as a full cover and themes the
     * whole card white on success. Without pic2, pic1 fills only the top-half background and
     * whitens the nick. With neither, the default style applies. When the border id is not in the
     * local config, a first call (isFromNet true) requests the config. onBorderInfoEvent calls
     * again with false, so a second miss falls back to the default style instead of fetching
     * again.
     */
    private void loadBorderConfig(boolean isFromNet) {
        int borderId = userInfo.getCardBackgroundId();
        if (borderId > 0) {
            LiveRoomResourceHelper.BorderConfigResponse.BorderInfo border =
                    LiveRoomResourceHelper.getInstance().getBorderInfo(borderId);
            if (border != null) {
                if (!TextUtils.isEmpty(border.pic2)) {
                    loadCoverImage(border.pic2);
                    // The half background is hidden because the full cover replaces it.
                    userHalfBg.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(border.pic1)) {
                    loadHalfBackground(border.pic1);
                    mInfoPortraitPanel.setNickWhite();
                } else {
                    resetToDefaultStyle();
                    userHalfBg.setVisibility(View.GONE);
                }
            } else {
                if (isFromNet) {
                    LiveRoomResourceHelper.getInstance().fetchBorderConfig(true);
                } else {
                    resetToDefaultStyle();
                }
            }
        } else {
            // A border id of zero or below means no decoration, so both images are reset and the
            // default style applies.
            userHalfBg.setVisibility(View.GONE);
            resetToDefaultStyle();
        }
    }

    private void resetToDefaultStyle() {
        showDefaultCover();
        applyDefaultStyle();
    }

    /**
     * An empty url goes straight to the default style. Otherwise the cover loads with 12dp rounded
     * corners. The listener sets isCoverLoaded before applying the white style, so views refreshed
     * afterwards see the new theme. A failed load restores the default style and clears the flag.
     */
    private void loadCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            resetToDefaultStyle();
            isCoverLoaded = false;
            return;
        }
        int round = DisplayUtil.dpToPxWithContext(getContext(), 12f);
        ImageRequestOptions options = new ImageRequestOptions();
        options.setCornerRadius(round);
        ImageLoader.with(mCoverView).listener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(@Nullable String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                isCoverLoaded = true;
                applyLoadedCoverStyle();
            }

            @Override
            public void onFailure(@Nullable String id, @Nullable Throwable throwable) {
                super.onFailure(id, throwable);
                resetToDefaultStyle();
                isCoverLoaded = false;
            }
        }).options(options).load(url);

    }

    private void loadHalfBackground(String url) {
        // Only the two top corners are rounded (8dp each, bottom 0) because this image covers the
        // upper part of the card.
        int coverRadius = DisplayUtil.dpToPxWithContext(getContext(), 8f);
        userHalfBg.setVisibility(View.VISIBLE);
        ImageLoader.with(userHalfBg).listener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(@Nullable String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Icons turn white only once the half image is actually shown, so they are not
                // white against the plain background.
                tintIconsWhite();
            }
        }).options(ImageRequestOptions.cornerRadii(coverRadius, coverRadius, 0, 0)).load(url);
    }

    private void loadCardBorder(String url) {
        // INVISIBLE rather than GONE, so the border view keeps its layout space.
        if (TextUtils.isEmpty(url)) {
            cardBorder.setVisibility(View.INVISIBLE);
            return;
        }
        // NinePatchHelper loads the url as a stretchable drawable and delivers it through the
        // callback. Any throwable from setting it hides the border instead of propagating.
        new NinePatchHelper(getContext(), new NinePatchHelper.LoadCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                try {
                    cardBorder.setImageDrawable(drawable);
                } catch (Throwable throwable) {
                    Log.w(TAG, "showUserCardBorder.fetch.onFailure.showDefault: ", throwable);
                    cardBorder.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadFailed() {

            }
        }).load(url);
    }

    /**
     * The border image and the border config are independent: the first comes from cardFrameUrl2,
     * the second from the card background id.
     */
    private void loadCardFrames() {
        loadCardBorder(userInfo.cardFrameUrl2);
        loadBorderConfig(true);
    }

    private void bindContribution() {
        if (userInfo == null) return;
        // Decorations stack on a RecyclerView, so one is added only when none exists. Because
        // show() can rebind, this keeps the spacing from growing with each show.
        RecyclerView.ItemDecoration itemDecoration = new HotItemColumnDecoration(DisplayUtil.dpToPx(16f), 3, 0);
        mContributionRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (mContributionRv.getItemDecorationCount() == 0) {
            mContributionRv.addItemDecoration(itemDecoration);
        }

        // With no guard or family panel beside it, the contribution block is widened to the full
        // row by adjustContributionLayout.
        if (mGuardPanel.getVisibility() != View.VISIBLE) {
            adjustContributionLayout();
        }

        // The presenter loads the contribution ranking for this uid and answers on the callback
        // below. The guard-info callback just defers to the interface's default.
        userCardPresenter.updateContribute(userInfo.getUid(), new IUserCardPresenter.UserCardCallBack() {
            @Override
            public void callBackGuideInfo(GetCurGuardInfoResp response) {
                IUserCardPresenter.UserCardCallBack.super.callBackGuideInfo(response);
            }

            @Override
            public void callBackContribution(UserCardList list) {
                // A null or empty list shows the empty text instead of the list.
                if (list != null && list.getCards().size() != 0) {
                    List<UserCard> cards = list.getCards();
                    //可见
                    mContributionRv.setVisibility(View.VISIBLE);
                    mContributionEmptyView.setVisibility(View.GONE);
                    //前3用户信息
                    List<UserCard> showUsers = cards.size() > 3 ? cards.subList(0, 3) : cards;
                    //设置适配器
                    mContributionRv.setAdapter(new UserInfoCardContributionAdapter(showUsers));
                } else {
                    mContributionRv.setVisibility(View.GONE);
                    mContributionEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The full-width layout: the title moves to the bottom-left with a 16dp height and 12dp
     * margins and loses its padding. The container is constrained to both parent edges, and the
     * list and empty text are right-aligned with a 12dp end margin. The layout params are changed
     * in place and take effect on the next layout pass.
     */
    private void adjustContributionLayout() {
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mContributionTitleView.getLayoutParams();
        titleParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        titleParams.height = DisplayUtil.dpToPx(16f);
        titleParams.setMargins(DisplayUtil.dpToPx(12f), 0, 0, DisplayUtil.dpToPx(12f));
        mContributionTitleView.setPadding(0, 0, 0, 0);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mConstraintLayout);
        constraintSet.connect(R.id.contribution_container, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(R.id.contribution_container, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.applyTo(mConstraintLayout);

        FrameLayout.LayoutParams emptyParams = (FrameLayout.LayoutParams) mContributionEmptyView.getLayoutParams();
        emptyParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        emptyParams.setMarginEnd(DisplayUtil.dpToPx(12f));
        FrameLayout.LayoutParams contributionParams = (FrameLayout.LayoutParams) mContributionRv.getLayoutParams();
        contributionParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        contributionParams.setMarginEnd(DisplayUtil.dpToPx(12f));
    }


    /**
     * Shows or hides the follow/message panel and sets the follow button's text, color and icon
     * from the current follow state. onFollowUserResult calls it again after a follow change for
     * this uid.
     */
    private void refreshFollowButton() {
        if (userInfo == null) return;
        if (isSelfUser) {
            mFollowAndImPanel.setVisibility(View.GONE);
            return;
        } else {
            mFollowAndImPanel.setVisibility(View.VISIBLE);
        }

        // An isAdmin value of exactly 1 hides the message button and its divider.
        if (userInfo.isAdmin == 1) {
            priMsgBtnView.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            priMsgBtnView.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }

        if (PersonalInfoHandler.isFollowing(userInfo.getUid())) {
            followBtnView.setText(R.string.followed);
            followBtnView.setTextColor(getContext().getResources().getColor(R.color.color_bcbcbc));
            followBtnView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_followed, 0, 0, 0);
        } else {
            followBtnView.setText(R.string.follow);
            followBtnView.setTextColor(getContext().getResources().getColor(R.color.brand_color));
            followBtnView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prof_ic_follow, 0, 0, 0);
        }

        // The colors above are the default-theme ones. When the white cover theme is active, the
        // button is tinted white again so a follow refresh does not bring back dark text.
        if (isCoverLoaded) {
            applyWhiteButtonStyle(followBtnView, true);
        }
    }

    /**
     * The badge and the guard panel show only when the card's user is the current room anchor and
     * the Family switch is open. Otherwise the panel is hidden and no click listener is attached.
     */
    private void bindFamilyBadge() {
        long anchorId = RtmRoomManager.getAnchorId();
        if (userInfo == null || userInfo.getUid() != anchorId || !ControlConfigManager.getInstance().isOpen("Family")) {
            mGuardPanel.setVisibility(View.GONE);
            return;
        } else {
            mGuardPanel.setVisibility(View.VISIBLE);
        }
        // 家族名称更新
        {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String familyName = userInfo.getFamilyName();
            if (TextUtils.isEmpty(familyName)) {
                // A missing family name falls back to a generic label.
                familyName = getContext().getString(R.string.family_name);
            }
            builder.append(familyName);

            final int familyCount = userInfo.getFamilyCount();
            if (familyCount > 0) {
                // Appends the count as two spaces and a bracketed number. For the name Stars with
                // count 12 the text is Stars, two spaces, then (12), 11 characters in all.
                builder.append("  ").append("(").append(CommonUtils.formatInt(familyCount)).append(")");
            }

            // Both spans set their color inside updateDrawState, which reads isCoverLoaded at draw
            // time. The text therefore follows a theme change on its next redraw without being
            // rebuilt.
            TextAppearanceSpan titleSpan = new TextAppearanceSpan(getContext(), R.style.I18nTextMediumAppearance) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setTextSize(DisplayUtil.dpToPx(12));
                    ds.setColor(isCoverLoaded ? 0xFFFFFFFF : 0xFF3C3C3C);
                }
            };
            TextAppearanceSpan countSpan = new TextAppearanceSpan(getContext(), R.style.NormalTextAppearance) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setTextSize(DisplayUtil.dpToPx(9));
                    ds.setColor(isCoverLoaded ? 0xFFFFFFFF : 0xFF3C3C3C);
                }
            };
            // The title span covers only the name. In the Stars example it is [0,5), and the count
            // span runs from 6 to 11, from the second space through the closing bracket.
            builder.setSpan(titleSpan, 0, familyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (familyCount > 0) {
                builder.setSpan(countSpan, familyName.length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mFamilyBadgeView.setFamilyName(builder);

            // 家族icon更新
            {
                ImageLoader.with(mFamilyBadgeView.getHeaderIv())
                        .placeholder(R.drawable.family_medal_default)
                        .load(userInfo.getFamilyIcon());
            }

            // 家族背景颜色
            {
                // The badge background is a left-to-right gradient from the family color to
                // transparent, with 2dp corners. A color that fails to parse, for any reason,
                // keeps the fallback purple.
                mFamilyBadgeView.setFamilyNameBg(null);
                int pix2dp = DisplayUtil.dpToPx(2f);
                int bgColorInt = 0xFFC8AEFD;
                try {
                    bgColorInt = Color.parseColor(userInfo.getFamilyBgColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mFamilyBadgeView.setBadgeBackgroundDrawable(DrawableUtils.createCornerGradient(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bgColorInt, 0x00000000}, pix2dp, pix2dp, pix2dp, pix2dp));
            }
        }

        // Guests are stopped first. Otherwise the card closes before the family home dialog opens,
        // with the user's uid passed as the family id.
        mGuardPanel.setOnClickListener(v -> {
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                return;
            }
            dismiss();
            FamilyHomeDialog f = new FamilyHomeDialog();
            f.updateNickName(userInfo);
            f.setFamilyId(userInfo.getUid());
            f.show(activity.getSupportFragmentManager(), "family_home");
            AnalyticsTracker.trackPage("liveroomcard_family_click");

        });
    }

    /**
     * Adds an 8dp top margin above the medal panel when any of the VIP icon, nobility icon or
     * medal row is visible, and none otherwise. The params are changed in place.
     */
    private void updateMedalMargin() {
        LinearLayout.LayoutParams itemLayoutParams1 = (LinearLayout.LayoutParams) mMedalPanel.getLayoutParams();
        if (mVipIcon.getVisibility() == View.VISIBLE || mNobilityView.getVisibility() == View.VISIBLE || mMedalContainerView.getVisibility() == View.VISIBLE) {
            itemLayoutParams1.setMargins(0, DisplayUtil.dpToPx(8f), 0, 0);
        } else {
            itemLayoutParams1.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * 玩法 - 搭讪
     */
    private void bindPokeButton() {
        if (userInfo == null) return;

        //直播间id
        long anchorId = RtmRoomManager.getAnchorId();
        int isPerformer = activity.enterTimeMillis == userInfo.getUid() ? 1 : 0;
        if (userInfo.getUid() != anchorId && anchorId == UserManager.getUid() && pokeAllowed && isPerformer == 0) {
            poke_container.setVisibility(View.VISIBLE);
        } else {
            poke_container.setVisibility(View.GONE);
        }

        poke_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a poke carrying the target uid and this stream id, closes the card and
                // records the analytics event.
                if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                    return;
                }

                //发送搭讪
                CPlusCommonParams info = new CPlusCommonParams(userInfo.getUid());
                info.streamId = streamId;
                pokePresenter.sendPoke(info);
                dismiss();

                AnalyticsTracker.trackBasicEvent("poke_others_button", 0, 0, "", "", 0, "");
            }
        });
    }

    /**
     * Skips a null or already unsubscribed subscription.
     */
    private void unsubscribeQuietly(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
    }

    /**
     * GradientDrawable.setColor changes the existing drawable object, which is then set back on
     * the view. For other drawable types the method does nothing.
     */
    private void setGradientBackgroundColor(View view, Drawable drawable, @ColorInt int color) {
        if (drawable instanceof GradientDrawable) {
            GradientDrawable d = (GradientDrawable) drawable;
            d.setColor(color);
            view.setBackground(d);
        }
    }

    /**
     * Each icon is a 16dp square with centered, non-cropping scaling. It is not clickable or
     * focusable, so taps reach the achievement card, whose click handler opens the achievement
     * sheet.
     */
    private MeMeDraweeView createAchievementIcon(String url) {
        MeMeDraweeView draweeView = new MeMeDraweeView(getContext());
        draweeView.setClickable(false);
        draweeView.setFocusable(false);
        draweeView.setFocusableInTouchMode(false);
        int size = DisplayUtil.dpToPxWithContext(getContext(), 16f);
        draweeView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        ImageLoader.with(draweeView).scaleType(ScalingUtils.ScaleType.CENTER_INSIDE).load(url);
        return draweeView;
    }

    private void initView() {
        // ButterKnife.bind must follow setContentView, because it looks the views up in the
        // inflated layout.
        setContentView(R.layout.dialog_userinfo_card);

        ButterKnife.bind(this);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The presenters get the activity lifecycle only while the activity is alive. A finishing
        // activity gives them null.
        userCardPresenter = new UserCardPresenter(activity != null && !activity.isFinishing() ? activity.getLifecycle() : null);
        medalPresenter = new MedalPresenter(activity != null && !activity.isFinishing() ? activity.getLifecycle() : null);

        // The cover starts with the placeholder, so the card never shows an empty cover before the
        // border config decides the theme.
        showDefaultCover();

        userMedalView = (MeMeDraweeView) mInfoPortraitPanel.findViewById(R.id.up_medal_userinfo_panel);
        // Returning here also skips the contentRoot listener below.
        if (userMedalView == null) return;

        // Tapping the pinned medal opens the medal list for this uid. Guests are stopped first.
        userMedalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                    return;
                }
                if (userInfo == null) return;
                Bundle bundle = new Bundle();
                bundle.putLong("uid", userInfo.getUid());
                WrapperNavigator.startWrapper(getContext(), bundle, MedalListFragment.class.getName());
            }
        });
        // Replaces the close binding so taps on the content keep the dialog open
        contentRoot.setOnClickListener(v -> {
        });
    }

    /**
     * The white theme for a loaded cover image: it tints the icons, id, counts, signature,
     * buttons, titles and income views white, swaps the income icons and borders, and lightens the
     * button panel background. refreshFollowButton and the family spans read isCoverLoaded to stay
     * consistent with it.
     */
    private void applyLoadedCoverStyle() {
        // 图标 tint 为白色
        tintIconsWhite();

        mInfoPortraitPanel.setIdWhite();

        // 关注、粉丝
        applyWhiteTextStyle(mFollowNumView);
        applyWhiteTextStyle(mFansNumView);

        mSignatureView.setTextColor(0xFFFFFFFF);
        // 按钮
        applyWhiteButtonStyle(followBtnView, true);
        applyWhiteButtonStyle(atTv, true);
        applyWhiteButtonStyle(messageTv, true);


        {
            // 有色背景
            Drawable background = mFollowAndImPanel.getBackground();
            // A low-alpha fill, so the cover image shows through the button panel.
            setGradientBackgroundColor(mFollowAndImPanel, background, 0x1A1B1B24);
        }

        // 贡献、守护标题
        applyWhiteTextStyle(mContributionTitleView);
        applyWhiteTextStyle(mContributionEmptyView);
        applyWhiteTextStyle(guardTopTitleTv);
        // 收益
        applyWhiteTextStyle(bbBeanIncomeTv);
        applyWhiteTextStyle(mBBdIncomeView);
        bbBeanIncomeView.setBackgroundResource(R.drawable.bg_corner_stroke_8dp_ffffff);
        bbBeanIncomeIv.setImageResource(R.drawable.live_pop_ic_bbbean_usercard);
        applyWhiteTextStyle(bbCoinIncomeTv);
        applyWhiteTextStyle(mBBCoinView);
        bbCoinIncomeView.setBackgroundResource(R.drawable.bg_corner_stroke_8dp_ffffff);
        bbCoinIncomeIv.setImageResource(R.drawable.live_pop_ic_bbmoney_usercard);

        // Stroke width of 1dp and corner radius of 8dp for the drawn borders below.
        int spaceWidth = DisplayUtil.dpToPx(1f);
        int radius = DisplayUtil.dpToPx(8f);

        // 贡献、守护背景
        contributionRealRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contributionRealRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Rect r = new Rect();
                r.left = contributionRealRoot.getWidth() / 2 - mContributionTitleView.getWidth() / 2;
                r.top = 0;
                r.right = contributionRealRoot.getWidth() / 2 + mContributionTitleView.getWidth() / 2;
                r.bottom = mContributionTitleView.getHeight();
                contributionRealRoot.setBackground(new RoundRectBorderDrawable(mGuardPanel.getVisibility() != View.VISIBLE ? null : r, spaceWidth, radius));
            }
        });
        // The guard border is drawn only when that panel is shown, using the same centered-gap
        // calculation.
        if (mGuardPanel.getVisibility() == View.VISIBLE) {
            guardRealRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    guardRealRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Rect r = new Rect();
                    r.left = guardRealRoot.getWidth() / 2 - guardTopTitleTv.getWidth() / 2;
                    r.top = 0;
                    r.right = guardRealRoot.getWidth() / 2 + guardTopTitleTv.getWidth() / 2;
                    r.bottom = guardTopTitleTv.getHeight();
                    guardRealRoot.setBackground(new RoundRectBorderDrawable(r, spaceWidth, radius));
                }
            });
        }
        // The titles become transparent so the border gap and the cover image show behind them.
        mContributionTitleView.setBackgroundColor(0x00000000);
        guardTopTitleTv.setBackgroundColor(0x00000000);

        // 家族
        if (mFamilyBadgeView != null) {
            mFamilyBadgeView.setNameTextColor(0xFFFFFFFF);
        }
    }

    private void tintIconsWhite() {
        // SRC_ATOP paints white over the icon's opaque pixels while keeping their shape.
        mReportView.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        closeBtn.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Rebinds the portrait panel's live-control agent for this uid. It does nothing without user
     * info or a control manager.
     */
    public void refreshPortraitPanel() {
        if (userInfo != null && liveControlManager != null) {
            long userId = userInfo.getUid();
            mInfoPortraitPanel.bindAgent(liveControlManager, userId);
        }
    }

    public void bindMedalList() {
        // The same once-only decoration rule as the contribution list applies, since bindUserInfo
        // runs on every show.
        RecyclerView.ItemDecoration itemDecoration = new HotItemColumnDecoration(DisplayUtil.dpToPx(2f), 5, 0);
        mMedalListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (mMedalListView.getItemDecorationCount() == 0) {
            mMedalListView.addItemDecoration(itemDecoration);
        }

        // On ACTION_UP the touch is turned into a click on the medal row, and the result of that
        // click is returned. Every other event returns false, so the list still scrolls.
        mMedalListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    return mMedalContainerView.performClick();
                }
                return false;
            }
        });
        if (medalPresenter != null) {
            // The callback decides the medal row from the user's medal list and the preloaded
            // medal map. Either one empty hides the row and recomputes the margin.
            medalPresenter.setViewCallBack(new IMedalPresenter.IViewCallBack() {
                @Override
                public void onCallBackMedalList(List<MedalResponseData> list) {
                    if (list == null || list.isEmpty()) {
                        mMedalContainerView.setVisibility(View.GONE);
                        updateMedalMargin();
                        return;
                    }
                    // The divider before the medals is shown only when a VIP or nobility icon
                    // precedes them.
                    if (mVipIcon.getVisibility() == View.VISIBLE || mNobilityView.getVisibility() == View.VISIBLE) {
                        mNobilityLineView.setVisibility(View.VISIBLE);
                    }
                    if (PrettyPreloadManager.getInstance().getMedalMap() == null || PrettyPreloadManager.getInstance().getMedalMap().isEmpty()) {
                        mMedalContainerView.setVisibility(View.GONE);
                        updateMedalMargin();
                        return;
                    }
                    List<UserMedalData> nonUpmedalData = new ArrayList<>();
                    // Collects up to five non-pinned medal icons in list order. An id missing from
                    // the map adds an entry with no icon, so the slot is kept. The entry whose top
                    // value is 1 goes to the pinned header view instead. The top value is written
                    // into the shared map entry before it is checked.
                    for (int i = 0; i < list.size(); i++) {
                        if (nonUpmedalData.size() >= 5) {
                            break;
                        }
                        PrettyPreLoadData.MedalData medalDataInMap = PrettyPreloadManager.getInstance().getMedalMap().get(list.get(i).medalid);
                        if (medalDataInMap == null) {
                            nonUpmedalData.add(new UserMedalData(""));
                            continue;
                        }
                        medalDataInMap.top = list.get(i).top;
                        if (medalDataInMap.top == 1) {
                            userMedalView.setVisibility(View.VISIBLE);
                            ImageLoader.with(userMedalView).load(medalDataInMap.getLocalizedHeader());
                        } else {
                            nonUpmedalData.add(new UserMedalData(medalDataInMap.iconUrl));
                        }
                    }

                    // The overflow badge counts the medals beyond the five shown. The pinned medal
                    // is excluded when it is visible and more than five exist. For example, 8
                    // medals with one pinned gives 7 and +2, 6 with none pinned gives +1, and 5 or
                    // fewer hides the badge.
                    int oldMedalCount = list.size();
                    if (userMedalView.getVisibility() == View.VISIBLE && oldMedalCount > 5) {
                        oldMedalCount--;
                    }
                    if (oldMedalCount > 5) {
                        mMedalCountView.setText("+" + (oldMedalCount - 5));
                        mMedalCountView.setVisibility(View.VISIBLE);
                    } else {
                        mMedalCountView.setVisibility(View.GONE);
                    }

                    // The row is hidden when every medal was the pinned one.
                    if (nonUpmedalData.isEmpty()) {
                        mMedalContainerView.setVisibility(View.GONE);
                        updateMedalMargin();
                    } else {
                        mMedalListView.setAdapter(new UserCardMedalAdapter(nonUpmedalData, false));
                        mMedalContainerView.setVisibility(View.VISIBLE);
                        updateMedalMargin();
                    }
                }
            });
            // Starts the asynchronous medal request whose reply goes to the callback set just
            // above.
            medalPresenter.doGetMedalList(userInfo.getUid());
        }
    }

    /**
     * Dialog.cancel closes through dismiss as well, so both methods may run for one close. The
     * isRegistered guard keeps the unregister from running twice.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unsubscribeQuietly(eventSubscription);
    }

    /**
     * Unregisters before closing, so events delivered after this point no longer reach this
     * dialog's views. It also clears the white icon tints.
     */
    @Override
    public void dismiss() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        clearIconTints();
        super.dismiss();
    }

    @OnClick(R.id.fans_tv)
    public void fansNumClick() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        if (userInfo == null) return;
        Intent intent = FansActivity.createIntent(getContext(), userInfo.getUid());
        getContext().startActivity(intent);
    }

    @OnClick(R.id.follow_tv)
    public void followNumClick() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        if (userInfo == null) return;
        Intent intent = FollowersActivity.createIntent(getContext(), userInfo.getUid());
        getContext().startActivity(intent);
    }

    @OnClick(R.id.tv_follow_person)
    public void followPersonCLick() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        if (userInfo == null) return;
        final long uid = userInfo.getUid();

        if (PersonalInfoHandler.isFollowing(uid)) {
            PersonalInfoHandler.toggleFollow(uid, null, null);
        } else {
            FollowParams followParams = new FollowParams(uid, 1);
            PersonalInfoHandler.followWithParams(followParams, null, "", null);
        }
    }

    /**
     * 直播间管理
     */
    @OnClick(R.id.btn_usercard_manage_user)
    public void manageUser() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        if (liveShowCallback != null) {
            liveShowCallback.doManageUser(getUserInfo());
        }
    }

    @OnClick({R.id.achievement_card_root, R.id.achievement_card})
    public void onAchievementEntryClick() {
        try {
            if (TouristManager.getInstance().blockGuestOperation(getContext())) return;
            if (userInfo != null) {
                if (activity != null) {
                    AchievementBottomSheet bottomSheet = AchievementBottomSheet.newInstance(userInfo.getUid(), userInfo.perform_level);
                    bottomSheet.show(activity.getSupportFragmentManager(), "achievement_bottom_sheet");
                } else {
                    IntentUtil.openAchievementMedal(getContext(), userInfo.getUid());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.usercard_at_person)
    void onAtPersonClick() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        dismissSafely();
        GuardManager.getInstance().notifyCloseGuardDialog();
        EventBus.getDefault().post(new StringLongPair(userInfo.getNickName(), userInfo.getUid()));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderInfoEvent(BorderConfigRefreshEvent event) {
        if (userInfo == null) return;
        loadBorderConfig(false);
        mInfoPortraitPanel.refreshId();
    }


    @Override
    public void onBusinessSuccess(ArrayList<MedalInfo> recentMedalList, ArrayList<MedalInfo> lightedMedalList, int achievementCount) {
        if (mAchievementEntryTv != null) {
            mAchievementEntryTv.setVisibility(View.VISIBLE);
        }
        if (recentMedalList == null) {
            return;
        }
        ArrayList<String> honorImageList = new ArrayList<>();
        if (achievementCount > 0) {
            for (MedalInfo item : recentMedalList) {
                if (item.getLevel() > 0) {
                    honorImageList.add(item.getIconUrl());
                }
            }
        }
        String[] array = new String[honorImageList.size()];
        honorImageList.toArray(array);
        updateHonorViews(achievementCount, array);
    }

    @OnClick(R.id.signature_tv)
    void onClickSignature() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        GeneralUserInfoActivity.start(getContext(), userInfo.getUid());
    }

    @OnClick(R.id.medal_panel)
    void onClickToMedal() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        long anchorId = RtmRoomManager.getAnchorId();
        //我的uid
        long UserId = PersonalInfoHandler.getUserInfo().getUid();
        //相同（直播间就是自己）
        if (anchorId == UserId) {
            ToastUtils.makeText(getContext(), R.string.tip_cant_leave_live, Toast.LENGTH_SHORT).show();
            return;
        }
        if (LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
            return;
        }

        if (userInfo == null) return;
        Bundle bundle = new Bundle();
        bundle.putLong("uid", userInfo.getUid());
        WrapperNavigator.startWrapper(getContext(), bundle, MedalListFragment.class.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(LongFlagsHolder holder) {
        if (holder == null || userInfo == null) return;
        if (holder.time == userInfo.getUid() && holder.flagA) {
            refreshFollowButton();
        }
    }

    @OnClick(R.id.usercard_open_im)
    public void onOpenIm(View view) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        dismissSafely();
        GuardManager.getInstance().notifyCloseGuardDialog();
        LiveRoomIMActivity.startChatActivity(getContext(), userInfo.getUid(), userInfo.getNickName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtil.getShortSide() - DisplayUtil.dpToPxWithContext(getContext(), 10f);
            window.setAttributes(params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadHeadPicEvent(StringHolderG event) {
        if (mInfoPortraitPanel != null) {
            mInfoPortraitPanel.setPortrait(event.text);
        }
    }

    /**
     * Wraps dismiss so that any exception it throws is printed rather than propagated.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String msg) {
        updateHonorViews(0);
    }


    @Override
    public void show() {
        super.show();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindUserInfo();
        bindPokeButton();
    }

    @OnClick(R.id.contribution_container)
    public void startContributionActivity() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        Intent intent = ContributionActivity.createIntent(getContext(), userInfo.getUid(), 2, userInfo.getCoverUrl());
        getContext().startActivity(intent);
    }

    @OnClick({R.id.usercard_close, R.id.dialog_user_content_root, R.id.dialog_user_info_scrollview})
    public void closeUserCardInfo() {
        dismiss();
    }

    public UserLiteInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Sends a report for this user in the current stream. It does nothing without user info or a
     * presenter.
     */
    public void reportUser() {
        if (userInfo != null && userCardPresenter != null) {//举报对方
            userCardPresenter.reportUser(userInfo.getUid(), streamId, 1);
        }
    }


    /**
     * The default-theme text style: it removes the white filter that applyWhiteTextStyle adds.
     */
    private void applyNormalTextStyle(TextView textView) {
        ViewUtils.clearTextColorFilter(textView);
    }

    /**
     * The default-theme button style: it clears the text filter, and the compound drawable filters
     * when includeDrawables is set.
     */
    private void applyButtonTextStyle(TextView textView, boolean includeDrawables) {
        ViewUtils.clearTextColorFilterWithDrawables(textView, includeDrawables);
    }

    /**
     * Shows the bg_user_profile placeholder as the cover. initView uses it for the first display,
     * and resetToDefaultStyle uses it whenever a cover cannot be used.
     */
    private void showDefaultCover() {
        ImageLoader.with(mCoverView).placeholder(R.drawable.bg_user_profile).load("");
    }

    /**
     * Tints text white for the loaded-cover theme. applyNormalTextStyle undoes it.
     */
    private void applyWhiteTextStyle(TextView textView) {
        ViewUtils.tintTextDefault(textView, 0xFFFFFFFF);
    }

    /**
     * Tints button text white with SRC_ATOP, and the compound drawables too when includeDrawables
     * is set.
     */
    private void applyWhiteButtonStyle(TextView textView, boolean includeDrawables) {
        ViewUtils.tintTextWithDrawables(textView, 0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP, includeDrawables);
    }
}
