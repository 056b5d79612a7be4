/*
 * Shows a user's profile header inside a user card: portrait and frame, nickname, ID with its
 * styled background, gender, family badge, CP partner portrait, agent mark, live tag and
 * upcoming-broadcast time. bindUser is the main entry point: it stores the user and the flags that
 * later click handlers and style methods read, then fills the views and draws the ID through
 * bindId and applyIdStyle. The host calls bindCpInfo, bindLiveTag and refreshPrecast separately,
 * and most public methods expect bindUser to have run first. Feed and preview requests, plus the
 * delayed preview refresh, are cancelled in onDetachedFromWindow.
 */
package chat.meme.inke.live.user_card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.family.model.FamilyBaseInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.ImageSliderActivity;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.probcard.model.CPInfo;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NinePatchHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.FamilyBadgeSmall;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import app.audience.guide.HeadPicGuide;

import logging.Logger2;

import pretty.PrettyPreloadManager;

import app.scheduler.Schedulers;

import title.VipBadgeConfig;
import title.VipViewHelper;

import toast.ToastUtils;

import app.tourist.TouristManager;

import rx.android.schedulers.AndroidSchedulers;

import app.view3.ViewUtils;

public class UserInfoPortraitPanel extends FrameLayout {

    @BindView(R.id.user_info_root_view) ConstraintLayout mRootView;
    @BindView(R.id.user_info_portrait_iv) MeMeDraweeView portraitView;
    @BindView(R.id.up_medal_userinfo_panel) ImageView mUpMedalInUserInfoPanel;
    @BindView(R.id.user_info_portrait_border_iv) MeMeDraweeView portraitBorderView;
    @BindView(R.id.user_info_nickname_tv) TextView nickNameView;
    @BindView(R.id.user_info_id_tv) TextView memeIdView;
    @BindView(R.id.user_id_container) ConstraintLayout idContainer;
    @BindView(R.id.user_info_id_copy) ImageView idCopyImg;
    @BindView(R.id.user_info_gender_iv) ImageView genderView;
    @BindView(R.id.user_info_layout) View uidRoot;
    @BindView(R.id.user_info_nick_panel) View liveTagRoot;
    @BindView(R.id.user_live_tag_iv) MeMeDraweeView liveTagView;
    @BindView(R.id.user_live_tag_container) FrameLayout liveTagContainer;
    @BindView(R.id.user_info_share_iv) ImageView shareView;
    @BindView(R.id.user_info_agent_iv) ImageView agentView;
    @BindView(R.id.tv_pre_cast) TextView preCastTimeView;
    @BindView(R.id.precast_container) View preCastView;
    @BindView(R.id.user_card_cp_root) Group cpInfoRoot;
    @BindView(R.id.user_card_cp_portrait) SimpleDraweeView cpPortraitIv;
    @BindView(R.id.smallFamilyBadge) FamilyBadgeSmall smallFamilyBadge;
    @BindView(R.id.head_pic_point) View headPicPoint;

    /**
     * Selects the layout and click behavior: 1 shrinks the portrait and shows gender, 3 shows the
     * share button and opens the portrait full screen, and 1 and 2 open the profile page from the
     * nickname or portrait.
     */
    private int panelType;
    /**
     * Set from bindUser's hasProfileBorder; when false, setProfileBorder leaves the frame view
     * untouched.
     */
    private boolean borderEnabled;
    private UserLiteInfo userInfo;
    /**
     * Gates every ID decoration in applyIdStyle; when false the ID always gets the plain style.
     */
    private boolean canCustomizeId;
    /**
     * Holds bindUser's fromAudience flag; bindFamilyBadge uses it to read the joined family
     * instead of the user's own family.
     */
    private boolean useJoinFamily;

    private CPInfo.CpUser cpUser;

    /**
     * Created on the thread that builds the view and used only for the delayed preview refresh;
     * onDetachedFromWindow clears every pending message on it.
     */
    private Handler handler = new Handler();

    /**
     * Kept so onDetachedFromWindow can cancel an in-flight stream lookup started by goLive.
     */
    private SimpleSubscriber<StreamFeed> feedSubscriber;

    public OnChangePortraitListener portraitListener;
    /**
     * The ID text last passed to bindId, either the custom ID or the numeric uid as a string;
     * onCopyIDClick copies this value rather than re-reading userInfo.
     */
    private String memeId;

    /**
     * Set once the head-picture guide point has been shown, so detach releases the shared
     * HeadPicGuide only if this panel used it.
     */
    private boolean headPicPointShown = false;

    /**
     * Redraws the ID after the user's custom ID may have changed, using the same custom-or-uid
     * choice as bindUser. It reads userInfo without a null check, so it must run after bindUser.
     */
    public void refreshId() {
        boolean customize = !TextUtils.isEmpty(userInfo.getCustomId());
        String idStr = customize ? userInfo.getCustomId() : String
                .valueOf(userInfo.getUid());
        bindId(idStr, customize);
    }

    public UserInfoPortraitPanel(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Plain ID style: secondary text color, no background and zero side margins, so the ID text
     * and copy icon sit flush when there is no decoration.
     */
    private void resetIdStyle() {
        memeIdView.setTextColor(getResources().getColor(R.color.text_color_secondary));
        idContainer.setBackground(null);

        ViewGroup.MarginLayoutParams textLp = (ConstraintLayout.LayoutParams) memeIdView.getLayoutParams();
        textLp.leftMargin = 0;
        memeIdView.setLayoutParams(textLp);

        ViewGroup.MarginLayoutParams imgLp = (ConstraintLayout.LayoutParams) idCopyImg.getLayoutParams();
        imgLp.rightMargin = 0;
        idCopyImg.setLayoutParams(imgLp);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_info_portrait_panel, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Chooses the ID decoration in priority order: feature disabled, then custom ID, then an ID
     * dress from the border config, with the plain style as the fallback at every failed step.
     */
    private void applyIdStyle(boolean customize) {

        // 如果无效则直接恢复样式返回
        if (!canCustomizeId) {
            resetIdStyle();
            return;
        }

        if (customize) {
            memeIdView.setTextColor(getResources().getColor(R.color.new_text_main_color));
            idContainer.setBackgroundResource(R.drawable.bg_lianghao_large);
            idCopyImg.setImageResource(R.drawable.prof_ic_copyid_black);
            return;
        }

        if (userInfo == null) {
            resetIdStyle();
            return;
        }

        // An idDress of 0 means the user has no ID dress, so no border lookup is made.
        long idDress = userInfo.getIdDress();
        if (idDress == 0) {
            resetIdStyle();
            return;
        }

        LiveRoomResourceHelper.BorderConfigResponse.BorderInfo info = LiveRoomResourceHelper.getInstance()
                .getBorderInfo(userInfo.getIdDress());
        if (info == null) {
            resetIdStyle();
            return;
        }

        if (TextUtils.isEmpty(info.pic1)) {
            resetIdStyle();
            return;
        }

        // The dress background is a nine-patch loaded asynchronously; text and copy icon turn
        // white only once the drawable is ready, and a failed load falls back to the plain style.
        NinePatchHelper helper = new NinePatchHelper(getContext(), new NinePatchHelper.LoadCallback() {
            @Override public void onDrawableReady(Drawable drawable) {
                memeIdView.setTextColor(getResources().getColor(R.color.white));
                idContainer.setBackground(drawable);
                idCopyImg.setImageResource(R.drawable.prof_ic_copyid_white);
            }

            @Override public void onLoadFailed() {
                resetIdStyle();
            }
        });
        helper.load(info.pic1);
        // Runs immediately, before the load finishes, so the ID keeps a minimum height whether or
        // not the background arrives.
        memeIdView.setMinHeight(DisplayUtil.dpToPx(26.0F));
    }

    /**
     * Picks a built-in frame when the server gives no frame URL. Noble levels 2 and 3 take
     * priority and return early; otherwise SVIP users get a frame chosen by region. For any other
     * user the view's visibility is left as it was.
     */
    private void applyPortraitBorder(UserLiteInfo userInfo) {
        // 尊贵徽章
        int nobility = userInfo.getNoble();
        if (nobility == 2 || nobility == 3) {
            ImageLoader.with(portraitBorderView).loadResource(NobilityUtil.getAvatarBorderResId(nobility));
            portraitBorderView.setVisibility(View.VISIBLE);
            return;
        }
        // Clears any leftover background before an SVIP frame is drawn; this runs only on the
        // non-noble path.
        portraitBorderView.setBackground(null);
        if (VipViewHelper.isSvipLevel(userInfo.getUserRole())) {
            String region = userInfo.region;
            // A region matching VipBadgeConfig.regionName, ignoring case, gets the standard SVIP
            // frame; any other region, including a null region, gets the alternative frame.
            if (VipBadgeConfig.regionName.equalsIgnoreCase(region)) {
                ImageLoader.with(portraitBorderView).loadResource(R.drawable.personal_border_svip);
            }  else {
                ImageLoader.with(portraitBorderView).loadResource(R.drawable.personal_border_svip_tw);
            }
            portraitBorderView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the badge when there is no family info or the user has not joined a family. Otherwise
     * it fills the name, color and icon, each with a fallback when empty. A background color must
     * be a form Color.parseColor accepts, such as #RRGGBB.
     */
    private void bindFamilyBadge() {
        FamilyBaseInfo baseInfo;
        if (useJoinFamily) {
            baseInfo = userInfo.getJoinFamilyInfo();
        } else {
            baseInfo = userInfo.getUserFamilyInfo();
        }
        if (baseInfo == null || !baseInfo.isJoinFamily()) {
            smallFamilyBadge.setVisibility(View.GONE);
        } else {
            smallFamilyBadge.setVisibility(View.VISIBLE);
            // 设置名字
            if (!TextUtils.isEmpty(baseInfo.getFamilyName())) {
                smallFamilyBadge.setFamilyName(baseInfo.getFamilyName());
            } else {
                smallFamilyBadge.setFamilyName(getContext().getResources().getString(R.string.family_name));
            }
            // 设置名字框背景
            if (!TextUtils.isEmpty(baseInfo.getFamilyBgColor())) {
                smallFamilyBadge.setBadgeBackgroundColor(Color.parseColor(baseInfo.getFamilyBgColor()));
            } else {
                smallFamilyBadge.setBadgeBackgroundColor(Color.parseColor("#c8aefd"));
            }
            // 设置头像
            if (!TextUtils.isEmpty(baseInfo.getFamilyIcon())) {
                ImageLoader.with(smallFamilyBadge.getHeaderIv())
                        .placeholder(R.drawable.family_medal_small)
                        .load(baseInfo.getFamilyIcon());
            } else {
                ImageLoader.with(smallFamilyBadge.getHeaderIv())
                        .loadResource(R.drawable.family_medal_small);
            }
        }
    }

    /**
     * Marks the guide as shown so onDetachedFromWindow releases it. Only panel type 2 passes the
     * caller's flag through; other types always pass false.
     */
    private void showHeadPicGuide(boolean usingHeadPic, int type) {
        headPicPointShown = true;
        if (type == 2) {
            HeadPicGuide.Companion.getInstance().showHeadPicPoint(headPicPoint, usingHeadPic);
        } else {
            HeadPicGuide.Companion.getInstance().showHeadPicPoint(headPicPoint, false);
        }
    }

    /**
     * A server-supplied frame URL (frameUrl2) wins over the built-in nobility and SVIP frames
     * chosen in applyPortraitBorder.
     */
    private void setProfileBorder(UserLiteInfo userInfo) {
        if (!borderEnabled) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.frameUrl2)) {
            portraitBorderView.setVisibility(View.VISIBLE);
            ImageLoader.with(portraitBorderView).load(userInfo.frameUrl2);
        } else {
            applyPortraitBorder(userInfo);
        }
    }

    /**
     * Fills the panel for one user and stores the flags that later clicks and style calls read.
     * fromAudience controls two things: which family info the badge shows, and the flag passed to
     * the head-picture guide.
     */
    public void bindUser(UserLiteInfo userInfo,
            boolean hasProfileBorder,
            boolean canCustomizeId,
            int panelType, ILiveControlManager controlManager,
            boolean fromAudience) {
        this.userInfo = userInfo;
        this.panelType = panelType;
        this.borderEnabled = hasProfileBorder;
        this.canCustomizeId = canCustomizeId;
        this.useJoinFamily = fromAudience;
        ImageLoader.with(portraitView).placeholder(R.drawable.bg_portrait_f8f8f8)
                .load(userInfo.getUserPortraitUrl());
        setProfileBorder(userInfo);
        nickNameView.setText(userInfo.getNickName());

        // The nickname's width budget is the screen's short side minus a reserved margin, larger
        // for type 1. For example, if the short side is 1080 px and dpToPx(114) is 342 px, the
        // nickname may use up to 738 px.
        int nickMaxWidth = 0;
        if (panelType == 1) {
            nickMaxWidth = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(114.0F);
        } else {
            nickMaxWidth = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(80.0F);
        }

        // Shrinks the nickname text to fit nickMaxWidth, with 20 passed as the size limit.
        DisplayUtil.fitTextSize(nickNameView, nickMaxWidth, 20);

        // Type 1 hides share and preview, sets portrait and frame to the same 96 dp square so the
        // frame lines up, and removes the top margin of the ID row.
        if (panelType == 1) {
            shareView.setVisibility(View.GONE);
            preCastView.setVisibility(View.GONE);
            int portraitSize = DisplayUtil.dpToPx(96.0F);
            portraitView.getLayoutParams().width = portraitSize;
            portraitView.getLayoutParams().height = portraitSize;

            portraitBorderView.getLayoutParams().width = portraitSize;
            portraitBorderView.getLayoutParams().height = portraitSize;

            ViewGroup.LayoutParams rootParams = uidRoot.getLayoutParams();
            if (rootParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) rootParams).topMargin = 0;
            }

            // Only the two known gender values show an icon; any other value hides the gender
            // view.
            switch (userInfo.getGender()) {
                case GENDER_MALE:
                    genderView.setImageResource(R.drawable.cmn_ic_boy);
                    genderView.setVisibility(View.VISIBLE);
                    break;
                case GENDER_FEMALE:
                    genderView.setImageResource(R.drawable.cmn_ic_girl);
                    genderView.setVisibility(View.VISIBLE);
                    break;
                default:
                    genderView.setVisibility(View.GONE);
                    break;
            }
        } else if (panelType == 3) {
            shareView.setVisibility(View.VISIBLE);
            genderView.setVisibility(View.GONE);
        }

        // A non-empty custom ID is shown with the custom style; otherwise the numeric uid is shown
        // and applyIdStyle looks at the ID dress instead.
        if (!TextUtils.isEmpty(userInfo.getCustomId())) {
            bindId(userInfo.getCustomId(), true);
        } else {
            bindId(String.valueOf(userInfo.getUid()), false);
        }
        // bindAgent returns early when controlManager is null, so the agent mark then keeps its
        // layout default.
        bindAgent(controlManager, userInfo.getUid());

        bindFamilyBadge();
        showHeadPicGuide(fromAudience, panelType);
    }

    /**
     * Opens the user's live stream when tapped, unless a guest is blocked. The stream is fetched
     * by stream ID and uid, and it opens only if the server reports it alive; a dead stream is
     * only logged. Nothing is fetched while the current user is streaming or when no user with a
     * positive uid is bound.
     */
    @OnClick(R.id.user_live_tag_container)
    public void goLive() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        AnalyticsTracker.trackBasicEvent("other_click_4", 0L, 0L, "", "",
                0L, "");
        if (!LiveShowActivity.isStreamer && userInfo != null && userInfo.getUid() > 0) {

            feedSubscriber = new SimpleSubscriber<StreamFeed>(getContext()) {

                @Override
                public void onNext(final StreamFeed data) {
                    super.onNext(data);
                    if (data.isAlive()) {
                        CommonUtils.openStreamFeedDirect(UserInfoPortraitPanel.this.getContext(), data, null, -1,
                                "profile", false);
                    } else {
                        KibanaLogBuilder
                                .create("UserLive")
                                .addRootInfo("sub-flow","is alive false")
                                .addRootInfo("flow-msg",data.getUid())
                                .send();
                    }
                }

                @Override
                public void onError(Throwable connectError) {
                    super.onError(connectError);
                    Logger2.debug("无法连接服务器4");
                    Toast.makeText(UserInfoPortraitPanel.this.getContext(), com.chika.live.R.string.connection_fail,
                            Toast.LENGTH_LONG).show();
                }
            };

            // The subscriber is stored in feedSubscriber so detaching the panel cancels the
            // lookup; the result arrives on the main thread, where opening an activity and showing
            // a toast are allowed.
            FpnnClient.getStreamFeedById(null, BaseActivity.LifecycleStage.ON_DESTROY,
                    Schedulers.computation(), AndroidSchedulers.mainThread(), userInfo.getStreamId(),
                    userInfo.getUid(), feedSubscriber);
        }
    }

    public void setNickWhite() {
        if (nickNameView != null) {
            nickNameView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Also whitens the nickname. The ID is tinted white only when its container has no background,
     * which is the plain style; custom and dressed IDs keep the colors their background needs.
     */
    public void setIdWhite() {
        setNickWhite();
        if (memeIdView != null && idContainer.getBackground() == null) {
            ViewUtils.tintTextDefault(memeIdView, Color.WHITE);
        }
    }

    /**
     * Restores the nickname color and removes any tint that setIdWhite put on the ID text.
     */
    public void setNickDefault() {
        if (nickNameView != null) {
            nickNameView.setTextColor(getResources().getColor(R.color.new_text_main_color));
        }
        ViewUtils.clearTextColorFilter(memeIdView);
    }

    /**
     * Enables uniform auto-sizing from 4 to 12 sp in 1 sp steps, so long IDs shrink instead of
     * wrapping. The style is applied before the text, and the raw id is saved for copying. The
     * visible text is the user_id string format with the id filled in.
     */
    protected void bindId(String id, boolean customize) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(memeIdView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(memeIdView, 4, 12, 1,
                TypedValue.COMPLEX_UNIT_SP);

        applyIdStyle(customize);

        memeId = id;
        String idStr = String.format(getContext().getString(R.string.user_id), id);
        memeIdView.setText(idStr);
    }

    /**
     * Both the ID text and its container copy the stored ID and confirm with a short toast; guests
     * and unbound panels do nothing.
     */
    @OnClick({ R.id.user_info_id_tv, R.id.user_id_container})
    public void onCopyIDClick(View view) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        CommonUtils.copyText(String.valueOf(memeId));
        ToastUtils.makeText(getContext(), R.string.copied_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels pending preview and feed requests and all delayed handler work, so no callback
     * touches the views after detach. The shared head-picture guide is released only if this panel
     * showed it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (previewSubscriber != null) {
            previewSubscriber.unsubscribe();
        }

        if (feedSubscriber != null) {
            feedSubscriber.unsubscribe();
        }

        handler.removeCallbacksAndMessages(null);

        if (headPicPointShown) {
            HeadPicGuide.Companion.getInstance().release();
        }
    }

    /**
     * Uses the cached share info when it has a URL. Otherwise it fetches the preload entry off the
     * main thread and opens sharing from the result. The listener is notified only if one was set,
     * so without a listener the click has no visible effect.
     */
    @OnClick(R.id.user_info_share_iv)
    public void onShareClick() {
        if (userInfo == null) {
            return;
        }
        AnalyticsTracker
                .trackBasicEvent("me_click", 0L, 0L, "share", "",
                        0L, "");
        PrettyPreLoadData.ShareInfo2 info = PrettyPreloadManager.getInstance()
                .getShareInfo();
        if (info == null || info.url == null) {
            ConfigClient.getInstance().preloadEntry()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<PrettyPreLoadData>() {
                        @Override public void onResponseSucceed(PrettyPreLoadData data) {
                            super.onResponseSucceed(data);
                            if (data != null && data.shareInfo != null) {
                                if (portraitListener != null) {
                                    portraitListener.onOpenShare(data.shareInfo);
                                }
                            }
                        }
                    });
        } else if (portraitListener != null) {
            portraitListener.onOpenShare(info);
        }
    }

    /**
     * Shows the agent mark when the control manager reports this uid as an agent. A null manager
     * or uid 0 returns before touching the view.
     */
    public void bindAgent(ILiveControlManager controlManager, long uid) {
        if (controlManager == null || uid == 0) {
            return;
        }
        if (controlManager.isAgent(uid)) {
            agentView.setVisibility(View.VISIBLE);
        } else {
            agentView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the CP partner and shows the CP group only when isCpValid passes; otherwise the group
     * is hidden. The null checks cover layouts without the CP group.
     */
    public void bindCpInfo(CPInfo.CpUser cpUser) {
        this.cpUser = cpUser;
        if (!isCpValid(cpUser)) {
            if (cpInfoRoot != null) {
                cpInfoRoot.setVisibility(GONE);
            }
            return;
        }
        if (cpInfoRoot != null) {
            cpInfoRoot.setVisibility(VISIBLE);
        }
        // 根据尊贵程度判断显示真人头像或隐私头像
        String url = NobilityUtil.isLevelOne(cpUser.invisible) ? NobilityUtil.getDefaultImageUrl() : cpUser.portrait;
        ImageLoader.with(cpPortraitIv).load(url);
    }

    /**
     * When shown, the live tag prefers the locally downloaded webp animation and falls back to its
     * remote URL; both tag views are hidden together otherwise.
     */
    public void bindLiveTag(boolean fromLiveshow) {
        if (fromLiveshow) {
            liveTagContainer.setVisibility(View.VISIBLE);
            liveTagRoot.setVisibility(View.VISIBLE);
            String al = BodyResourceManager.getInstance().getWebpPath("prof_animation_live");
            if (BodyResourceManager.getInstance().fileExists(al)) {
                ImageLoader.with(liveTagView).load(al);
            } else {
                ImageLoader.with(liveTagView).load(BodyResourceManager.getInstance()
                        .getUrl("prof_animation_live"));
            }
        } else {
            liveTagRoot.setVisibility(View.GONE);
            liveTagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Valid only for a non-null partner with a positive uid whose invisible value is not level
     * one.
     */
    private boolean isCpValid(CPInfo.CpUser cpUser) {
        return cpUser != null && !NobilityUtil.isLevelOne(cpUser.invisible) && cpUser.uid > 0;
    }

    /**
     * Shows another portrait, such as a freshly picked one, without changing userInfo. A non-empty
     * portrait also shows the guide point with false and marks it for release on detach. The image
     * is loaded even when portrait is empty.
     */
    public void setPortrait(String portrait) {

        if (!TextUtils.isEmpty(portrait)) {
            headPicPointShown = true;
            HeadPicGuide.Companion.getInstance().showHeadPicPoint(headPicPoint, false);
        }

        ImageLoader.with(portraitView).load(portrait);
    }

    /**
     * Shows the bound user's own portrait again, the same way bindUser loads it.
     */
    public void resetPortrait() {
        if (userInfo == null) {
            return;
        }
        ImageLoader.with(portraitView).placeholder(R.drawable.bg_portrait_f8f8f8)
                .load(userInfo.getUserPortraitUrl());
    }

    /**
     * Opens the bound user's profile for panel types 1 and 2, with type 2 also sending an
     * analytics event. Other types do nothing.
     */
    @OnClick(R.id.user_info_nickname_tv)
    public void userNickNameClick() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        switch (panelType) {
            case 1:
                GeneralUserInfoActivity.start(getContext(), userInfo.getUid());
                break;
            case 2:
                AnalyticsTracker.trackBasicEvent("me_click_4", 0L, 0L, "", "",
                        0L, "");
                GeneralUserInfoActivity.start(getContext(), userInfo.getUid());
                break;
        }
    }

    /**
     * Type 1 has a special case for the current user without a portrait URL: it opens the
     * head-picture picker instead of the profile. Type 2 logs and opens the profile, and type 3
     * opens the portrait full screen as a single-image slider starting at index 0.
     */
    @OnClick(R.id.user_info_portrait_iv)
    public void userPortraitClick() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        switch (panelType) {
            case 1:
                // 如果自己还没有上传真人头像, 打开选择头像弹窗
                UserLiteInfo cachedUserInfo = PersonalInfoHandler.getCachedUserInfo();
                // Compares the bound user with the cached current user by uid; only a null
                // portrait URL counts as not uploaded, so an empty string still opens the profile.
                if (cachedUserInfo.getUid() == userInfo.getUid() && cachedUserInfo.getUserPortraitUrl() == null) {
                    HeadPicGuide.Companion.getInstance().openPicker();
                    return;
                }

                GeneralUserInfoActivity.start(getContext(), userInfo.getUid());
                break;
            case 2:
                AnalyticsTracker.trackBasicEvent("me_click_4", 0L, 0L, "", "",
                        0L, "");
                GeneralUserInfoActivity.start(getContext(), userInfo.getUid());
                break;
            case 3:
                ImageSliderActivity.start(getContext(), new String[] { userInfo.getUserPortraitUrl() },
                        0);
                break;
        }
    }

    /**
     * The preview row and the nickname-panel row are shown or hidden together, and the time is
     * formatted only when the row is shown.
     */
    private void setPreCastVisible(long time, boolean visible) {
        if (visible) {
            preCastView.setVisibility(View.VISIBLE);
            liveTagRoot.setVisibility(View.VISIBLE);
            LivePreviewManager.setBroadcastTimeText(preCastTimeView, time);
        } else {
            preCastView.setVisibility(View.GONE);
            liveTagRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Kept so detach can cancel an in-flight preview request.
     */
    private OldResponseSubscriber previewSubscriber;

    /**
     * Fires when a scheduled broadcast time arrives and reruns refreshPrecast, which fetches the
     * preview again and hides the row once the time has passed.
     */
    private Runnable previewRefreshTask = new Runnable() {
        @Override public void run() {
            removeCallbacks(this);
            refreshPrecast();
        }
    };

    /**
     * Shows the upcoming-broadcast row. For the current user it reads the locally cached preview;
     * for anyone else it asks the server and handles the answer on the main thread. Any failure or
     * disabled appointment hides the row.
     */
    public void refreshPrecast() {
        if (userInfo == null) {
            return;
        }

        if (userInfo.getUid() == UserManager.getUid()) {
            if (LivePreviewManager.getInstance().hasActivePreview()) {
                long time = LivePreviewManager.getInstance().fetchPreview(false).appointment.appointmentTime;
                setPreCastVisible(time, true);
            } else {
                setPreCastVisible(0, false);
            }

        } else {
            // The row is shown first, then a refresh is scheduled for the appointment time. For
            // example, currentTime 1000 and appointmentTime 1600 give a delay of 600 × 1000 =
            // 600000 ms, after which the next fetch sees the time has passed and hides the row. An
            // appointment already due is hidden right away.
            previewSubscriber = new OldResponseSubscriber<LivePreviewResponse>() {
                @Override public void onResponseSucceed(LivePreviewResponse data) {
                    super.onResponseSucceed(data);
                    if (data != null && data.data != null && data.data.appointment != null && data
                            .data.appointment.isEnabled()) {
                        setPreCastVisible(data.data.appointment.appointmentTime * 1000, true);

                        long currentTime = data.data.currentTime;
                        long appointmentTime = data.data.appointment.appointmentTime;
                        if (currentTime < appointmentTime) {
                            // Removing any earlier post first keeps at most one pending refresh
                            // when the request is repeated.
                            handler.removeCallbacks(previewRefreshTask);
                            handler.postDelayed(previewRefreshTask,
                                    (appointmentTime - currentTime) * 1000);
                        } else {
                            setPreCastVisible(0, false);
                        }
                    } else {
                        setPreCastVisible(0, false);
                    }
                }

                @Override public void onResponseFailed(int errorCode, String message) {
                    super.onResponseFailed(errorCode, message);
                    setPreCastVisible(0, false);
                }
            };

            ConfigClient.getInstance()
                    .getLivePreview(userInfo.getUid())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(previewSubscriber);
        }
    }

    /**
     * Bottom edge of the nickname plus a 12 dp gap, in the parent's coordinates because getY is
     * relative to the parent. It is only meaningful after layout, when the height is known.
     */
    public float getNickPosition() {
        return nickNameView.getY() + nickNameView.getHeight() + DisplayUtil.dpToPx(12.0F);
    }

    /**
     * The listener receives share requests from onShareClick; it may stay null, and then share
     * clicks only send analytics and, if needed, the preload request.
     */
    public void setOnChangePortraitListener(OnChangePortraitListener listener) {
        this.portraitListener = listener;
    }
}
