/*
 * Connects a UserInfoDialog to the views of an inflated user-card layout. The constructor looks up
 * each view by resource id, stores it in the dialog's fields, and attaches click listeners that
 * forward to dialog methods. Every lookup is required except the level panel, so a layout missing
 * any other id makes construction throw. The binding keeps its own reference to each view that
 * gets a listener, so unbind() can still detach those listeners after it has nulled the dialog's
 * fields. unbind() works once per binding; a second call throws.
 */
package chat.meme.inke.live.user_card;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import chat.meme.inke.view.FamilyBadgeView;
import chat.meme.inke.view.LargeLevelView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder, so the dialog can hold this object and release all its view
 * references through a single unbind() call.
 */
public class UserInfoDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. It is non-null from construction until unbind(), which uses a null
   * value here to detect a repeated call.
   */
  private UserInfoDialog target;

  /**
   * This field and the ones below it are the binding's private copies of every view that receives
   * a click listener. unbind() needs them to clear the listeners because by then the matching
   * dialog fields are already null.
   */
  private View reportView;

  private View medalContainerView;

  private View achievementIconsView;

  private View followNumView;

  private View fansNumView;

  private View signatureView;

  private View contributionPanelView;

  private View openImView;

  private View atPersonView;

  private View closeView;

  private View scrollContainerView;

  /**
   * Only the binding holds this view, and the same is true of followPersonView and
   * achievementEntryView. The dialog has no field for them; their ids appear only to attach a
   * listener.
   */
  private View borderLayoutView;

  private View followPersonView;

  private View achievementEntryView;

  /**
   * Must run on the main thread, as the annotation states, because it reads views and sets
   * listeners on them. For each clickable view, the pattern is to look it up once, cast it into
   * the dialog field, keep it in the local copy, and then attach the listener.
   */
  @UiThread
  public UserInfoDialog_ViewBinding(final UserInfoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the description string, if the
    // id is absent from source or the view is not of the given class.
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.dialog_cover_iv, "field 'mCoverView'", SimpleDraweeView.class);
    // Looked up untyped first, so the same View object can be cast for the dialog field and also
    // kept uncast in reportView for unbind().
    view = Utils.findRequiredView(source, R.id.iv_report, "field 'mReportView' and method 'manageUser'");
    target.mReportView = Utils.castView(view, R.id.iv_report, "field 'mReportView'", ImageView.class);
    reportView = view;
    // Each listener captures the final target parameter rather than this.target. A click still
    // reaches the dialog's method if one arrives after unbind() has cleared the binding's field,
    // as long as the listener has not yet been removed.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.manageUser();
      }
    });
    target.mInfoPortraitPanel = Utils.findRequiredViewAsType(source, R.id.user_info_panel, "field 'mInfoPortraitPanel'", UserInfoPortraitPanel.class);
    target.mVipIcon = Utils.findRequiredViewAsType(source, R.id.icon_vip, "field 'mVipIcon'", ImageView.class);
    target.mNobilityView = Utils.findRequiredViewAsType(source, R.id.icon_nobility, "field 'mNobilityView'", ImageView.class);
    target.mNobilityLineView = Utils.findRequiredViewAsType(source, R.id.icon_nobility_line, "field 'mNobilityLineView'", ImageView.class);
    target.mMedalPanel = Utils.findRequiredView(source, R.id.medal_panel, "field 'mMedalPanel'");
    view = Utils.findRequiredView(source, R.id.btm_medal_view, "field 'mMedalContainerView' and method 'onClickToMedal'");
    target.mMedalContainerView = Utils.castView(view, R.id.btm_medal_view, "field 'mMedalContainerView'", LinearLayout.class);
    medalContainerView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickToMedal();
      }
    });
    target.mMedalListView = Utils.findRequiredViewAsType(source, R.id.btm_medal_list_view, "field 'mMedalListView'", RecyclerView.class);
    target.mMedalCountView = Utils.findRequiredViewAsType(source, R.id.btm_medal_count_view, "field 'mMedalCountView'", TextView.class);
    // Only this lookup is optional. If the layout has no level_panel view, mLevelView is left null
    // instead of throwing, so dialog code that uses it has to handle null.
    target.mLevelView = Utils.findOptionalViewAsType(source, R.id.level_panel, "field 'mLevelView'", LargeLevelView.class);
    target.mBroadcastLevelView = Utils.findRequiredViewAsType(source, R.id.broadcast_level_panel, "field 'mBroadcastLevelView'", LargeLevelView.class);
    target.mAchievementEntryTv = Utils.findRequiredViewAsType(source, R.id.achievement_card_entry_tv, "field 'mAchievementEntryTv'", TextView.class);
    target.mAchievementCountTv = Utils.findRequiredViewAsType(source, R.id.achievement_card_count_tv, "field 'mAchievementCountTv'", TextView.class);
    // onAchievementEntryClick is wired to two views: this icons row and, further down,
    // achievement_card_entry. A tap on either one takes the same path.
    view = Utils.findRequiredView(source, R.id.achievement_card_icons_root, "field 'mAchievementCardIconsRoot' and method 'onAchievementEntryClick'");
    target.mAchievementCardIconsRoot = Utils.castView(view, R.id.achievement_card_icons_root, "field 'mAchievementCardIconsRoot'", LinearLayout.class);
    achievementIconsView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onAchievementEntryClick();
      }
    });
    // The follow and fans counts are separate clickable views with separate handlers,
    // followNumClick and fansNumClick.
    view = Utils.findRequiredView(source, R.id.follow_tv, "field 'mFollowNumView' and method 'followNumClick'");
    target.mFollowNumView = Utils.castView(view, R.id.follow_tv, "field 'mFollowNumView'", TextView.class);
    followNumView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.followNumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fans_tv, "field 'mFansNumView' and method 'fansNumClick'");
    target.mFansNumView = Utils.castView(view, R.id.fans_tv, "field 'mFansNumView'", TextView.class);
    fansNumView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.fansNumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signature_tv, "field 'mSignatureView' and method 'onClickSignature'");
    target.mSignatureView = Utils.castView(view, R.id.signature_tv, "field 'mSignatureView'", TextView.class);
    signatureView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickSignature();
      }
    });
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.user_card_constraint, "field 'mConstraintLayout'", ConstraintLayout.class);
    // Stored as a plain View with no castView. Any view type at contribution_container is
    // accepted, which also applies to priMsgBtnView below.
    view = Utils.findRequiredView(source, R.id.contribution_container, "field 'mContributionPanel' and method 'startContributionActivity'");
    target.mContributionPanel = view;
    contributionPanelView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.startContributionActivity();
      }
    });
    target.mContributionRv = Utils.findRequiredViewAsType(source, R.id.contribution_recycler_view, "field 'mContributionRv'", RecyclerView.class);
    target.mContributionEmptyView = Utils.findRequiredViewAsType(source, R.id.contribution_empty_view, "field 'mContributionEmptyView'", TextView.class);
    target.mContributionTitleView = Utils.findRequiredViewAsType(source, R.id.contribution_title_view, "field 'mContributionTitleView'", TextView.class);
    target.mGuardPanel = Utils.findRequiredView(source, R.id.guard_container, "field 'mGuardPanel'");
    target.mFamilyBadgeView = Utils.findRequiredViewAsType(source, R.id.dialog_user_card_family_badge, "field 'mFamilyBadgeView'", FamilyBadgeView.class);
    target.mBBdIncomeView = Utils.findRequiredViewAsType(source, R.id.bbd_income, "field 'mBBdIncomeView'", TextView.class);
    target.mBBCoinView = Utils.findRequiredViewAsType(source, R.id.bbCoin_income, "field 'mBBCoinView'", TextView.class);
    target.followBtnView = Utils.findRequiredViewAsType(source, R.id.tv_follow_person, "field 'followBtnView'", TextView.class);
    // onOpenIm is the only handler that receives the clicked view as an argument; the others take
    // no parameters.
    view = Utils.findRequiredView(source, R.id.usercard_open_im, "field 'priMsgBtnView' and method 'onOpenIm'");
    target.priMsgBtnView = view;
    openImView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onOpenIm(v);
      }
    });
    // The two divider lines are bound only for display; they get no listener.
    target.line1 = Utils.findRequiredView(source, R.id.line_1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line_2, "field 'line2'");
    view = Utils.findRequiredView(source, R.id.usercard_at_person, "field 'mAtPersonPanel' and method 'onAtPersonClick'");
    target.mAtPersonPanel = Utils.castView(view, R.id.usercard_at_person, "field 'mAtPersonPanel'", FrameLayout.class);
    atPersonView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onAtPersonClick();
      }
    });
    target.mFollowAndImPanel = Utils.findRequiredView(source, R.id.follow_and_im_layout, "field 'mFollowAndImPanel'");
    target.poke_container = Utils.findRequiredView(source, R.id.poke_container, "field 'poke_container'");
    target.cardBorder = Utils.findRequiredViewAsType(source, R.id.dialog_user_card_border_iv, "field 'cardBorder'", ImageView.class);
    target.userHalfBg = Utils.findRequiredViewAsType(source, R.id.dialog_user_card_half_bg, "field 'userHalfBg'", SimpleDraweeView.class);
    // closeUserCardInfo is the handler for three views: the close icon, the scroll view and
    // dialog_border_layout. A tap on any of them runs the same dismissal method.
    view = Utils.findRequiredView(source, R.id.usercard_close, "field 'closeBtn' and method 'closeUserCardInfo'");
    target.closeBtn = Utils.castView(view, R.id.usercard_close, "field 'closeBtn'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.closeUserCardInfo();
      }
    });
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.tv_im, "field 'messageTv'", TextView.class);
    target.atTv = Utils.findRequiredViewAsType(source, R.id.tv_at_person, "field 'atTv'", TextView.class);
    target.bbBeanIncomeView = Utils.findRequiredView(source, R.id.bbd_income_panel, "field 'bbBeanIncomeView'");
    target.bbBeanIncomeTv = Utils.findRequiredViewAsType(source, R.id.bbd_income_title_tv, "field 'bbBeanIncomeTv'", TextView.class);
    target.bbBeanIncomeIv = Utils.findRequiredViewAsType(source, R.id.bbd_income_iv, "field 'bbBeanIncomeIv'", ImageView.class);
    target.bbCoinIncomeView = Utils.findRequiredView(source, R.id.bbCoin_income_panel, "field 'bbCoinIncomeView'");
    target.bbCoinIncomeTv = Utils.findRequiredViewAsType(source, R.id.bbCoin_income_title_tv, "field 'bbCoinIncomeTv'", TextView.class);
    target.bbCoinIncomeIv = Utils.findRequiredViewAsType(source, R.id.bbCoin_income_iv, "field 'bbCoinIncomeIv'", ImageView.class);
    target.guardRealRoot = Utils.findRequiredViewAsType(source, R.id.dialog_guard_real_root, "field 'guardRealRoot'", ConstraintLayout.class);
    target.contributionRealRoot = Utils.findRequiredViewAsType(source, R.id.dialog_contribution_real_root, "field 'contributionRealRoot'", FrameLayout.class);
    target.guardTopTitleTv = Utils.findRequiredViewAsType(source, R.id.dialog_guard_top_title, "field 'guardTopTitleTv'", TextView.class);
    target.contentRoot = Utils.findRequiredView(source, R.id.dialog_user_content_root, "field 'contentRoot'");
    // The ScrollView gets a click listener that closes the card, so a tap on scroll-view area that
    // no child consumes dismisses the dialog.
    view = Utils.findRequiredView(source, R.id.dialog_user_info_scrollview, "field 'scrollView' and method 'closeUserCardInfo'");
    target.scrollView = Utils.castView(view, R.id.dialog_user_info_scrollview, "field 'scrollView'", ScrollView.class);
    scrollContainerView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.closeUserCardInfo();
      }
    });
    // The description names only a method because this view has no dialog field. Its only
    // reference is borderLayoutView.
    view = Utils.findRequiredView(source, R.id.dialog_border_layout, "method 'closeUserCardInfo'");
    borderLayoutView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.closeUserCardInfo();
      }
    });
    // The clickable follow view is usercard_follow_person. The followBtnView text bound earlier
    // from tv_follow_person gets no listener here. The dialog method's name, followPersonCLick, is
    // kept exactly as it is spelled.
    view = Utils.findRequiredView(source, R.id.usercard_follow_person, "method 'followPersonCLick'");
    followPersonView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.followPersonCLick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievement_card_entry, "method 'onAchievementEntryClick'");
    achievementEntryView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onAchievementEntryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoDialog target = this.target;
    // A second call finds target already null and throws. Callers must make sure the dialog
    // unbinds only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field nulling below, so any later call fails the check above even if part
    // of the cleanup fails.
    this.target = null;

    // Every dialog field assigned in the constructor is reset to null, including the optional
    // mLevelView. The views can then be released independently of the dialog object.
    target.mCoverView = null;
    target.mReportView = null;
    target.mInfoPortraitPanel = null;
    target.mVipIcon = null;
    target.mNobilityView = null;
    target.mNobilityLineView = null;
    target.mMedalPanel = null;
    target.mMedalContainerView = null;
    target.mMedalListView = null;
    target.mMedalCountView = null;
    target.mLevelView = null;
    target.mBroadcastLevelView = null;
    target.mAchievementEntryTv = null;
    target.mAchievementCountTv = null;
    target.mAchievementCardIconsRoot = null;
    target.mFollowNumView = null;
    target.mFansNumView = null;
    target.mSignatureView = null;
    target.mConstraintLayout = null;
    target.mContributionPanel = null;
    target.mContributionRv = null;
    target.mContributionEmptyView = null;
    target.mContributionTitleView = null;
    target.mGuardPanel = null;
    target.mFamilyBadgeView = null;
    target.mBBdIncomeView = null;
    target.mBBCoinView = null;
    target.followBtnView = null;
    target.priMsgBtnView = null;
    target.line1 = null;
    target.line2 = null;
    target.mAtPersonPanel = null;
    target.mFollowAndImPanel = null;
    target.poke_container = null;
    target.cardBorder = null;
    target.userHalfBg = null;
    target.closeBtn = null;
    target.messageTv = null;
    target.atTv = null;
    target.bbBeanIncomeView = null;
    target.bbBeanIncomeTv = null;
    target.bbBeanIncomeIv = null;
    target.bbCoinIncomeView = null;
    target.bbCoinIncomeTv = null;
    target.bbCoinIncomeIv = null;
    target.guardRealRoot = null;
    target.contributionRealRoot = null;
    target.guardTopTitleTv = null;
    target.contentRoot = null;
    target.scrollView = null;

    // Detaches listeners through the binding's own copies, in the order they were bound. Each view
    // in this list was found with a required lookup in the constructor, so none of these
    // references is null at this point.
    reportView.setOnClickListener(null);
    reportView = null;
    medalContainerView.setOnClickListener(null);
    medalContainerView = null;
    achievementIconsView.setOnClickListener(null);
    achievementIconsView = null;
    followNumView.setOnClickListener(null);
    followNumView = null;
    fansNumView.setOnClickListener(null);
    fansNumView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
    contributionPanelView.setOnClickListener(null);
    contributionPanelView = null;
    openImView.setOnClickListener(null);
    openImView = null;
    atPersonView.setOnClickListener(null);
    atPersonView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    scrollContainerView.setOnClickListener(null);
    scrollContainerView = null;
    borderLayoutView.setOnClickListener(null);
    borderLayoutView = null;
    followPersonView.setOnClickListener(null);
    followPersonView = null;
    achievementEntryView.setOnClickListener(null);
    achievementEntryView = null;
  }
}
