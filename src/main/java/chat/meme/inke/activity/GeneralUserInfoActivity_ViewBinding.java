/*
 * Wires GeneralUserInfoActivity's profile views from a root view. Each field is found by id and
 * cast, and ten views get ClickGuard listeners that call methods on the activity. The binding
 * keeps its own references to those ten clickable views so unbind can clear their listeners after
 * nulling the activity's fields. It also drops its activity reference, so a second unbind throws
 * IllegalStateException. Construction must run on the UI thread after a layout holding every
 * required id is inflated, since any missing id fails its lookup.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import chat.meme.inke.live.user_card.UserInfoPortraitPanel;
import chat.meme.inke.p2pchat.ui.GeneralUserChatPanelView;
import chat.meme.inke.view.FamilyBadgeView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class GeneralUserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; unbind's null check relies on it to detect a
     * repeated call.
     */
    private GeneralUserInfoActivity activity;

    /**
     * These fields hold the ten clickable views so unbind can reach their listeners even after the
     * activity's fields are nulled.
     */
    private View medalMoreView;

    private View followView;

    private View fansView;

    private View moreSignatureView;

    private View openImView;

    private View backView;

    private View p2pStatusView;

    private View reportView;

    /**
     * contributionView and achievementView have no activity field at all; these references are the
     * only way unbind reaches their listeners.
     */
    private View contributionView;

    private View achievementView;

    @UiThread
    public GeneralUserInfoActivity_ViewBinding(GeneralUserInfoActivity c, View view) {
        this.activity = c;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the string names the field for that error.
        c.mInfoPortraitPanel = Utils.findRequiredViewAsType(view, R.id.user_info_panel, "field 'mInfoPortraitPanel'", UserInfoPortraitPanel
            .class);
        c.vipIcon = Utils.findRequiredViewAsType(view, R.id.icon_vip, "field 'vipIcon'", ImageView.class);
        c.nobilityIconView = Utils.findRequiredViewAsType(view, R.id.icon_nobility, "field 'nobilityIconView'", ImageView.class);
        c.levelLabel = Utils.findRequiredViewAsType(view, R.id.level_panel, "field 'levelLabel'", LevelView.class);
        c.genderView = Utils.findRequiredViewAsType(view, R.id.gender_view, "field 'genderView'", UserGenderView.class);
        c.broadcasterLevelLabel = Utils.findRequiredViewAsType(view, R.id.broadcast_level_panel, "field 'broadcasterLevelLabel'", LevelView
            .class);
        c.medal_view = Utils.findRequiredViewAsType(view, R.id.medal_list_view, "field 'medal_view'", RecyclerView.class);
        // The medal-more view is stored untyped in both places, so no cast is checked for it.
        View m1 = Utils.findRequiredView(view, R.id.medal_more_list_view, "field 'medalMoreView' and method 'onClickMoreMedal'");
        c.medalMoreView = m1;
        this.medalMoreView = m1;
        // The listener forwards from ClickGuard's onGuardedClick, so ClickGuard decides which
        // clicks reach onClickMoreMedal.
        m1.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.onClickMoreMedal();
            }
        });
        c.medalMoreTextView = Utils.findRequiredViewAsType(view, R.id.medal_more_list_text, "field 'medalMoreTextView'", TextView.class);
        c.medalMoreImageView = Utils.findRequiredViewAsType(view, R.id.medal_more_list_icon, "field 'medalMoreImageView'", ImageView.class);
        // Found untyped first for the listener and then cast for the field, so one view serves as
        // both the TextView field and the click target.
        View m2 = Utils.findRequiredView(view, R.id.follow_tv, "field 'mFollowNumView' and method 'startFollow'");
        c.mFollowNumView = Utils.castView(m2, R.id.follow_tv, "field 'mFollowNumView'", TextView.class);
        this.followView = m2;
        m2.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.startFollow();
            }
        });
        // Same pattern as the follow count: the fans count view is also the button that opens the
        // fans list.
        View m3 = Utils.findRequiredView(view, R.id.fans_tv, "field 'mFansNumView' and method 'startFans'");
        c.mFansNumView = Utils.castView(m3, R.id.fans_tv, "field 'mFansNumView'", TextView.class);
        this.fansView = m3;
        m3.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.startFans();
            }
        });
        c.hometown = Utils.findRequiredViewAsType(view, R.id.user_hometown, "field 'hometown'", TextView.class);
        c.mSignatureView = Utils.findRequiredViewAsType(view, R.id.signature_tv, "field 'mSignatureView'", TextView.class);
        // Same lookup-then-cast pattern, so a failed cast is reported under this field's name.
        View m4 = Utils.findRequiredView(view, R.id.signature_more_view, "field 'mMoreSignatureView' and method 'onClickMoreSignature'");
        c.mMoreSignatureView = Utils.castView(m4, R.id.signature_more_view, "field 'mMoreSignatureView'", TextView.class);
        this.moreSignatureView = m4;
        m4.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.onClickMoreSignature();
            }
        });
        c.mContributionRv = Utils.findRequiredViewAsType(view, R.id.contribution_recycler_view, "field 'mContributionRv'", RecyclerView.class);
        c.mContributionEmptyView = Utils.findRequiredViewAsType(view, R.id.contribution_empty_view, "field 'mContributionEmptyView'", TextView
            .class);
        c.followText = Utils.findRequiredViewAsType(view, R.id.tv_follow_person, "field 'followText'", TextView.class);
        c.followLayout = Utils.findRequiredView(view, R.id.follow_and_im_layout, "field 'followLayout'");
        // The activity's followView is follow_button, while the binding's own followView field
        // holds follow_tv for listener cleanup; the shared name refers to two different views.
        c.followView = Utils.findRequiredView(view, R.id.follow_button, "field 'followView'");

        // Untyped on both sides, like the medal-more view, and guarded like every other click
        // here.
        View m5 = Utils.findRequiredView(view, R.id.usercard_open_im, "field 'openImView' and method 'onOpenIm'");
        c.openImView = m5;
        this.openImView = m5;
        m5.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.onOpenIm();
            }
        });
        // The back icon is cast to ImageView for the field and keeps its raw reference for unbind.
        View m6 = Utils.findRequiredView(view, R.id.back_icon, "field 'backIcon' and method 'clickBack'");
        c.backIcon = Utils.castView(m6, R.id.back_icon, "field 'backIcon'", ImageView.class);
        this.backView = m6;
        m6.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.clickBack();
            }
        });
        c.nickname = Utils.findRequiredViewAsType(view, R.id.nickname, "field 'nickname'", TextView.class);
        c.guard_container = Utils.findRequiredView(view, R.id.guard_container, "field 'guard_container'");
        c.tabIndicator = Utils.findRequiredViewAsType(view, R.id.bottom_tab_indicator, "field 'tabIndicator'", MeMeMagicIndicator.class);
        c.viewPager = Utils.findRequiredViewAsType(view, R.id.bottom_tab_pager, "field 'viewPager'", ViewPager.class);
        c.appbar = Utils.findRequiredViewAsType(view, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        c.helperView = Utils.findRequiredView(view, R.id.help_view_main_bottom_nav_bar, "field 'helperView'");
        c.mToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        c.titleBar = Utils.findRequiredView(view, R.id.top_toolbar, "field 'titleBar'");
        // Cast to GeneralUserChatPanelView, so the layout must use that class at this id or
        // binding fails.
        View m7 = Utils.findRequiredView(view, R.id.p2p_status_container_view, "field 'p2pStatusContainPanelView' and method 'onClick1V1'");
        c.p2pStatusContainPanelView = Utils.castView(m7, R.id.p2p_status_container_view, "field 'p2pStatusContainPanelView'", GeneralUserChatPanelView.class);
        this.p2pStatusView = m7;
        m7.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.onClick1V1();
            }
        });
        c.mAchievementMedalContainer = Utils.findRequiredViewAsType(view, R.id.achievement_entry_medal_container, "field 'mAchievementMedalContainer'", LinearLayout.class);
        c.mAchievementCountView = Utils.findRequiredViewAsType(view, R.id.achievement_medal_count_tv, "field 'mAchievementCountView'", TextView.class);
        c.mCollapsingToolbar = Utils.findRequiredViewAsType(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
        c.backgroundIv = Utils.findRequiredViewAsType(view, R.id.profile_background_iv, "field 'backgroundIv'", SimpleDraweeView.class);
        c.mUpMedal = Utils.findRequiredViewAsType(view, R.id.up_medal, "field 'mUpMedal'", MeMeDraweeView.class);
        // The report button follows the same pattern; its click reaches clickReportBtn only
        // through ClickGuard.
        View m8 = Utils.findRequiredView(view, R.id.userinfo_act_iv_report, "field 'reportBtn' and method 'clickReportBtn'");
        c.reportBtn = Utils.castView(m8, R.id.userinfo_act_iv_report, "field 'reportBtn'", ImageView.class);
        this.reportView = m8;
        m8.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.clickReportBtn();
            }
        });
        c.familyBadgeUserInfo = Utils.findRequiredViewAsType(view, R.id.familyBadgeUserInfo, "field 'familyBadgeUserInfo'", FamilyBadgeView
            .class);
        // Bound only for its click, so the error text names just the method.
        View m9 = Utils.findRequiredView(view, R.id.contribution_container, "method 'startContributionActivity'");
        this.contributionView = m9;
        m9.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.startContributionActivity();
            }
        });
        // Like the contribution container, only a listener is attached and no activity field is
        // set.
        View m10 = Utils.findRequiredView(view, R.id.achievement_entry, "method 'onAchievementClick'");
        this.achievementView = m10;
        m10.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                c.onAchievementClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GeneralUserInfoActivity c = activity;
        if (c == null) throw new IllegalStateException("Bindings already cleared.");

        this.activity = null;

        // Only view fields bound in the constructor are nulled; other state on the activity is
        // left alone.
        c.mInfoPortraitPanel = null;
        c.vipIcon = null;
        c.nobilityIconView = null;
        c.levelLabel = null;
        c.genderView = null;
        c.broadcasterLevelLabel = null;
        c.medal_view = null;
        c.medalMoreView = null;
        c.medalMoreTextView = null;
        c.medalMoreImageView = null;
        c.mFollowNumView = null;
        c.mFansNumView = null;
        c.hometown = null;
        c.mSignatureView = null;
        c.mMoreSignatureView = null;
        c.mContributionRv = null;
        c.mContributionEmptyView = null;
        c.followText = null;
        c.followLayout = null;
        c.followView = null;
        c.openImView = null;
        c.backIcon = null;
        c.nickname = null;
        c.guard_container = null;
        c.tabIndicator = null;
        c.viewPager = null;
        c.appbar = null;
        c.helperView = null;
        c.mToolBar = null;
        c.titleBar = null;
        c.p2pStatusContainPanelView = null;
        c.mAchievementMedalContainer = null;
        c.mAchievementCountView = null;
        c.mCollapsingToolbar = null;
        c.backgroundIv = null;
        c.mUpMedal = null;
        c.reportBtn = null;
        c.familyBadgeUserInfo = null;

        // Each anonymous ClickGuard captures the activity, so clearing the listener stops the
        // views from keeping it reachable.
        this.medalMoreView.setOnClickListener(null);
        this.medalMoreView = null;
        this.followView.setOnClickListener(null);
        this.followView = null;
        this.fansView.setOnClickListener(null);
        this.fansView = null;
        this.moreSignatureView.setOnClickListener(null);
        this.moreSignatureView = null;
        this.openImView.setOnClickListener(null);
        this.openImView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.p2pStatusView.setOnClickListener(null);
        this.p2pStatusView = null;
        this.reportView.setOnClickListener(null);
        this.reportView = null;
        this.contributionView.setOnClickListener(null);
        this.contributionView = null;
        this.achievementView.setOnClickListener(null);
        this.achievementView = null;
    }
}
