/*
 * Wires the live room's viewer screen to its layout. The constructor first lets the parent binding
 * fill the inherited fields, then looks up each view of this screen by id and stores it in the
 * activity. It also attaches click listeners that call the activity's handlers. The binding keeps
 * the activity and the five clicked views so that unbind can clear the activity's fields, detach
 * those listeners and then hand over to the parent's unbind. Views the layout may lack are looked
 * up as optional and left null.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.mediaplayer.MeMediaTextureView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

/**
 * Binds the AudienceActivity fields (its @BindView and @OnClick members) on top of the
 * LiveShowActivity ones, as ButterKnife's generated binding does. unbind() may run only once.
 */
public class AudienceActivity_ViewBinding extends LiveShowActivity_ViewBinding {
  /**
   * This holds the bound screen and becomes null once unbind has run, which is how a second unbind
   * is detected.
   */
  private AudienceActivity activity;

  /**
   * These are the views that got a click listener here, kept only so unbind can remove those
   * listeners; the optional ones stay null when the layout lacks them.
   */
  private View leaveView;

  private View joinView;

  private View switchView;

  private View followView;

  private View followGuideView;

  /**
   * Runs on the main thread; source is the view tree searched for every id below.
   */
  @UiThread
  public AudienceActivity_ViewBinding(AudienceActivity activity, View source) {
    // The parent binding goes first so the inherited fields are set before this screen's own views
    // are looked up.
    super(activity, source);
    // This is stored in the field for unbind, while the listeners below use the constructor
    // argument instead.
    this.activity = activity;
    // A required lookup throws an IllegalStateException naming the field when the id is missing
    // from source or the view has another type, so a layout without one of these ids cannot open
    // this screen.
    activity.localRtcVideoViewContainer = Utils.findRequiredViewAsType(source, R.id.rtc_video_view_container, "field 'localRtcVideoViewContainer'", View.class);
    activity.kSYTextureView = Utils.findRequiredViewAsType(source, R.id.kSYTextureView, "field 'kSYTextureView'", MeMediaTextureView.class);
    activity.ksyTextureViewPanel = Utils.findRequiredViewAsType(source, R.id.kSYTextureViewPanel, "field 'ksyTextureViewPanel'", View.class);
    // An optional lookup returns null when the id is absent, so the activity must check these
    // fields, mostly view stubs, before use.
    activity.audienceLevelLayoutStub = Utils.findOptionalViewAsType(source, R.id.audience_limit_stub, "field 'audienceLevelLayoutStub'", ViewStub.class);
    activity.closeBtn = Utils.findRequiredViewAsType(source, R.id.btn_audience_leave, "field 'closeBtn'", View.class);
    activity.mCloseGuideViewStub = Utils.findOptionalViewAsType(source, R.id.close_guide_view_stub, "field 'mCloseGuideViewStub'", ViewStub.class);
    activity.followGuideViewStub = Utils.findOptionalViewAsType(source, R.id.user_follow_guide_layout_stub, "field 'followGuideViewStub'", ViewStub.class);
    activity.gameOperateGuideView = Utils.findOptionalViewAsType(source, R.id.game_operate_guide_view, "field 'gameOperateGuideView'", ViewStub.class);
    activity.suggestBizLayerViewStub = Utils.findRequiredViewAsType(source, R.id.suggest_biz_layer_stub, "field 'suggestBizLayerViewStub'", ViewStub.class);
    activity.getFirstRechargeAnim = Utils.findRequiredViewAsType(source, R.id.first_recharge_anim_Btn, "field 'getFirstRechargeAnim'", TextView.class);
    activity.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    activity.leaveGuideViewStub = Utils.findOptionalViewAsType(source, R.id.new_user_leave_guide_stub, "field 'leaveGuideViewStub'", ViewStub.class);
    activity.mReportCasterStub = Utils.findRequiredViewAsType(source, R.id.report_caster, "field 'mReportCasterStub'", ViewStub.class);
    activity.mLiveBackLabelStub = Utils.findRequiredViewAsType(source, R.id.live_back_label_stub, "field 'mLiveBackLabelStub'", ViewStub.class);
    activity.joinFamilyIcon = Utils.findOptionalViewAsType(source, R.id.live_jion_family, "field 'joinFamilyIcon'", View.class);
    activity.mSpeedUpgradeStub = Utils.findOptionalViewAsType(source, R.id.speed_upgrad_oper_root, "field 'mSpeedUpgradeStub'", ViewStub.class);
    activity.messageGuideViewStub = Utils.findOptionalViewAsType(source, R.id.guide_view_layout_stub, "field 'messageGuideViewStub'", ViewStub.class);
    activity.labelContainerViewStub = Utils.findOptionalViewAsType(source, R.id.label_container_view_stub, "field 'labelContainerViewStub'", ViewStub.class);
    activity.quickAddOneGiftPanelStub = Utils.findOptionalViewAsType(source, R.id.quick_add_one_gift_stub, "field 'quickAddOneGiftPanelStub'", ViewStub.class);
    activity.voteContainerViewStub = Utils.findOptionalViewAsType(source, R.id.vote_container_view_stub, "field 'voteContainerViewStub'", ViewStub.class);
    activity.voteContainerSmallViewStub = Utils.findOptionalViewAsType(source, R.id.vote_container_small_view_stub, "field 'voteContainerSmallViewStub'", ViewStub.class);
    activity.payInfoFrameLayoutViewStub = Utils.findRequiredViewAsType(source, R.id.live_cast_pay_view_stub, "field 'payInfoFrameLayoutViewStub'", ViewStub.class);
    activity.publicSentMessageViewStub = Utils.findOptionalViewAsType(source, R.id.public_sent_message_view_stub, "field 'publicSentMessageViewStub'", ViewStub.class);
    activity.liveVideoAdContainerStub = Utils.findOptionalViewAsType(source, R.id.live_video_ad_container, "field 'liveVideoAdContainerStub'", ViewStub.class);
    activity.livePasswordViewStub = Utils.findRequiredViewAsType(source, R.id.live_cast_pwd_view_stub, "field 'livePasswordViewStub'", ViewStub.class);
    activity.groupChatBgView = Utils.findRequiredViewAsType(source, R.id.group_chat_bg_view, "field 'groupChatBgView'", MeMeDraweeView.class);
    activity.mQuickPokeLayoutViewStub = Utils.findOptionalViewAsType(source, R.id.quick_poke_layout_stub, "field 'mQuickPokeLayoutViewStub'", ViewStub.class);
    activity.switchScreenIv = Utils.findOptionalViewAsType(source, R.id.switch_screen_iv, "field 'switchScreenIv'", SimpleDraweeView.class);
    activity.mFastFistPayStub = Utils.findOptionalViewAsType(source, R.id.fast_first_pay_container, "field 'mFastFistPayStub'", ViewStub.class);
    activity.mFinishView = Utils.findRequiredViewAsType(source, R.id.finish_container_view, "field 'mFinishView'", GarleTraView.class);
    activity.casterFollowView = Utils.findOptionalViewAsType(source, R.id.live_follow, "field 'casterFollowView'", View.class);
    activity.casterFollowGuideTxtView = Utils.findOptionalViewAsType(source, R.id.live_follow_guide_txt_view, "field 'casterFollowGuideTxtView'", View.class);
    // The leave button is the closeBtn view already found above, not a second lookup, so it is
    // always present and needs no null check.
    leaveView = activity.closeBtn;
    // Each listener holds the constructor's activity argument, not the field, so clearing the
    // field in unbind does not stop it; unbind therefore removes the listeners themselves.
    leaveView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.leaveLiveRoom();
      }
    });
    // The join and switch buttons are optional: when the layout has no such id, no listener is set
    // and the field stays null for unbind to skip.
    joinView = Utils.findOptionalViewAsType(source, R.id.btn_join, "method 'clickJoinFamily'", View.class);
    if (joinView != null) {
      joinView.setOnClickListener(new ClickGuard() {
        @Override
        public void onGuardedClick(View v) {
          activity.clickJoinFamily();
        }
      });
    }
    switchView = Utils.findOptionalViewAsType(source, R.id.iv_switch, "method 'onclickSwitchScreen'", View.class);
    if (switchView != null) {
      switchView.setOnClickListener(new ClickGuard() {
        @Override
        public void onGuardedClick(View v) {
          activity.onclickSwitchScreen();
        }
      });
    }
    // Two views looked up by numeric id both lead to followCaster, and each one present gets its
    // own listener.
    followView = Utils.findOptionalViewAsType(source, 2131299667, "method 'followCaster'", View.class);
    followGuideView = Utils.findOptionalViewAsType(source, 2131299669, "method 'followCaster'", View.class);
    // The array may hold nulls, which are skipped; with neither view present nothing is bound.
    for (View view : new View[]{followView, followGuideView}) {
      if (view != null) {
        view.setOnClickListener(new ClickGuard() {
          @Override
          public void onGuardedClick(View v) {
            activity.followCaster();
          }
        });
      }
    }
  }

  /**
   * Clears in reverse of the constructor: first this screen's fields and listeners, then the
   * parent's through super.unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
    AudienceActivity activity = this.activity;
    // A second call finds the field null and throws instead of clearing twice.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before anything else, so a call that fails midway still marks the
    // binding as used.
    this.activity = null;

    // After this every field bound in the constructor is null, so activity code that runs after
    // unbind must check them.
    activity.localRtcVideoViewContainer = null;
    activity.kSYTextureView = null;
    activity.ksyTextureViewPanel = null;
    activity.audienceLevelLayoutStub = null;
    activity.closeBtn = null;
    activity.mCloseGuideViewStub = null;
    activity.followGuideViewStub = null;
    activity.gameOperateGuideView = null;
    activity.suggestBizLayerViewStub = null;
    activity.getFirstRechargeAnim = null;
    activity.rootView = null;
    activity.leaveGuideViewStub = null;
    activity.mReportCasterStub = null;
    activity.mLiveBackLabelStub = null;
    activity.joinFamilyIcon = null;
    activity.mSpeedUpgradeStub = null;
    activity.messageGuideViewStub = null;
    activity.labelContainerViewStub = null;
    activity.quickAddOneGiftPanelStub = null;
    activity.voteContainerViewStub = null;
    activity.voteContainerSmallViewStub = null;
    activity.payInfoFrameLayoutViewStub = null;
    activity.publicSentMessageViewStub = null;
    activity.liveVideoAdContainerStub = null;
    activity.livePasswordViewStub = null;
    activity.groupChatBgView = null;
    activity.mQuickPokeLayoutViewStub = null;
    activity.switchScreenIv = null;
    activity.mFastFistPayStub = null;
    activity.mFinishView = null;
    activity.casterFollowView = null;
    activity.casterFollowGuideTxtView = null;

    // Detaches the listeners set in the constructor; optional views that were never found are null
    // and skipped.
    for (View view : new View[]{leaveView, joinView, switchView, followView, followGuideView}) {
      if (view != null) {
        view.setOnClickListener(null);
      }
    }
    // The binding drops its own view references so it no longer holds the layout.
    leaveView = null;
    joinView = null;
    switchView = null;
    followView = null;
    followGuideView = null;

    // This comes last so the parent clears the inherited fields only after this subclass is done;
    // @CallSuper asks any overriding binding to call this method too.
    super.unbind();
  }
}
