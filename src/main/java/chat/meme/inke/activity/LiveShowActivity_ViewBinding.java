/*
 * Connects the live room activity's fields to views found under a root view, and hooks four
 * clickable views to activity callbacks. It then undoes all of this in unbind. The constructor
 * runs on the UI thread once per binding. unbind nulls every field the constructor set, detaches
 * the four click listeners, and may run only once, because the stored activity reference doubles
 * as the still-bound flag. Fields filled by optional lookups or by plain findViewById can be null
 * when the layout lacks that id. Required lookups instead make the constructor throw.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.drag.DragScaleView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import tyrantgit.widget.HeartLayout;

public class LiveShowActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null here means the bindings were already
   * cleared.
   */
  private LiveShowActivity activity;

  /**
   * Held only so unbind can remove the listener attached to this view; the next three view fields
   * exist for the same reason.
   */
  private View showMoreMsgView;

  private View portraitPanelView;

  private View viewSwitcherRootView;

  private View floatLabelRootView;

  @UiThread
  public LiveShowActivity_ViewBinding(LiveShowActivity activity, View source) {
    this.activity = activity;
    // This is an optional lookup, as with ButterKnife's helper. It returns null when the id is
    // absent, so this and every other optional field must be null-checked before use. It still
    // fails when a view is found but is not of the given class. The quoted string only names the
    // field in the error message.
    activity.comboAnimViewStub = Utils.findOptionalViewAsType(source,
        R.id.combo_anim_view, "field 'comboAnimViewStub'", ViewStub.class);
    activity.pagedView = Utils.findOptionalViewAsType(source, R.id.paged_view, "field 'pagedView'",
        PagedView.class);
    activity.heartLayout = Utils.findOptionalViewAsType(source, R.id.heart_layout, "field 'heartLayout'",
        HeartLayout.class);
    activity.medal_view = Utils.findOptionalViewAsType(source, R.id.medal_view, "field 'medal_view'",
        MeMeDraweeView.class);
    // This is a required lookup, because the next lines attach a listener to the view and a
    // missing view would throw there anyway. The same view is also handed to the activity's field.
    showMoreMsgView = Utils.findRequiredView(source, R.id.btn_show_more_msg, "method 'onShowMoreMsgClick'");
    activity.btn_show_more_msg = showMoreMsgView;
    // Clicks go through ClickGuard's onGuardedClick, which forwards to the activity handler. The
    // anonymous listener captures the constructor's activity parameter, not the field, so it keeps
    // its reference after unbind nulls the field until the listener itself is removed.
    showMoreMsgView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onShowMoreMsgClick();
      }
    });
    activity.tv_show_more_msg = Utils.findOptionalViewAsType(source, R.id.tv_show_more_msg, "field 'tv_show_more_msg'", TextView.class);
    activity.portraitView = Utils.findOptionalViewAsType(source, R.id.live_portrait,
        "field 'portraitView'", MeMeDraweeView.class);
    activity.casterName = Utils.findOptionalViewAsType(source, R.id.live_name, "field 'casterName'",
        TextView.class);
    portraitPanelView = Utils.findRequiredView(source, R.id.portrait_panel, "method 'seeUserCardInfo'");
    activity.portraitPanel = portraitPanelView;
    portraitPanelView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        // Unlike the show-more handler, this handler receives the clicked view.
        activity.seeUserCardInfo(v);
      }
    });
    // This uses plain findViewById rather than a Utils lookup, so there is no type check and no
    // error: the field is simply null when the id is absent. The same holds for the other direct
    // findViewById calls below.
    activity.casterFollowBgView = source.findViewById(R.id.live_follow_bg_view);
    activity.bulletContainerViewStub = Utils.findOptionalViewAsType(source,
        R.id.bullet_container, "field 'bulletContainerViewStub'", ViewStub.class);
    activity.totalView = Utils.findOptionalViewAsType(source,
        R.id.total_viewer, "field 'totalView'", RecyclerView.class);
    activity.castAccountView = Utils.findOptionalViewAsType(source,
        R.id.cast_account, "field 'castAccountView'", TextView.class);
    activity.castAccountViewRoot = source.findViewById(R.id.cast_account_root);
    // The reaction view, its panel, the VIP viewer view, the party container and the touch
    // delegate are all required, so a layout missing any of them cannot be bound to this activity.
    activity.reactionView = Utils.findRequiredViewAsType(source,
        R.id.reaction_view, "field 'reactionView'", ReactionView.class);
    activity.reactionPanel = Utils.findRequiredViewAsType(source,
        R.id.reaction_wrap, "field 'reactionPanel'", ViewGroup.class);
    activity.vipViewerView = Utils.findRequiredViewAsType(source,
        R.id.vipviewer_view, "field 'vipViewerView'", ViewGroup.class);
    activity.groupChatJoinContainerStub = Utils.findOptionalViewAsType(source, R.id.group_chat_join_container, "field 'groupChatJoinContainerStub'", ViewStub.class);
    activity.partyContainer = Utils.findRequiredViewAsType(source,
        R.id.party_container, "field 'partyContainer'", FrameLayout.class);
    activity.mTouchDelegate = Utils.findRequiredViewAsType(source,
        R.id.touch_delegate, "field 'mTouchDelegate'", TouchEventDelegateView.class);
    activity.partyTopicAnimView = Utils.findOptionalViewAsType(source,
        R.id.live_room_party_topic_anim_view, "field 'partyTopicAnimView'", TextView.class);
    activity.mViewSwitcher = Utils.findRequiredViewAsType(source,
        R.id.live_room_switcher_root, "field 'mViewSwitcher'", MultiViewSwitcher.class);
    // The view is both stored in a field and given a listener, which is why the error description
    // names both the field and the method.
    viewSwitcherRootView = Utils.findRequiredView(source,
        R.id.live_room_switcher_msg, "field 'mViewSwitcherRoot' and method 'onMultiViewSwitcherClick'");
    activity.mViewSwitcherRoot = viewSwitcherRootView;
    viewSwitcherRootView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onMultiViewSwitcherClick(v);
      }
    });
    activity.mViewSwitcherLevel = Utils.findRequiredViewAsType(source,
        R.id.live_room_switcher_level, "field 'mViewSwitcherLevel'", LevelView.class);
    activity.mViewSwitcherLeftIcon = Utils.findOptionalViewAsType(source,
        R.id.live_room_switcher_iv, "field 'mViewSwitcherLeftIcon'", ImageView.class);
    // This view calls the same onMultiViewSwitcherClick handler as the switcher message view and
    // passes itself. Any difference in behaviour between the two views must come from the view
    // argument.
    floatLabelRootView = Utils.findRequiredView(source,
        R.id.live_room_float_label, "field 'mFloatLabelRoot' and method 'onMultiViewSwitcherClick'");
    activity.mFloatLabelRoot = floatLabelRootView;
    floatLabelRootView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onMultiViewSwitcherClick(v);
      }
    });
    activity.mFloatLabelTv = Utils.findRequiredViewAsType(source,
        R.id.float_msg_tv, "field 'mFloatLabelTv'", TextView.class);
    activity.smallGroupVideoContainer = Utils.findOptionalViewAsType(source,
        R.id.group_video_container, "field 'smallGroupVideoContainer'", LinearLayout.class);
    activity.smallGroupRadioContainer = Utils.findOptionalViewAsType(source,
        R.id.group_radio_container, "field 'smallGroupRadioContainer'", LinearLayout.class);
    activity.roomLeftOperateView = Utils.findOptionalViewAsType(source,
        R.id.left_room_operate_view, "field 'roomLeftOperateView'", RoomLooperOperateView.class);
    activity.topMaskView = source.findViewById(R.id.top_shadow);
    activity.bottomMaskView = source.findViewById(R.id.bottom_shadow);
    // This stub and the next are required ViewStubs, as is the prop broadcast stub further down. A
    // layout without them makes binding throw.
    activity.achievementCollectStub = Utils.findRequiredViewAsType(source, R.id.achievement_collect_enter, "field 'achievementCollectStub'", ViewStub.class);
    activity.mAchievementNoticeStub = Utils.findRequiredViewAsType(source, R.id.achievement_notice_stub, "field 'mAchievementNoticeStub'", ViewStub.class);
    // The stubs from here on are optional and may be null. A ViewStub removes itself from its
    // parent when inflated, so each one can be inflated only once.
    activity.vipBorderStub = Utils.findOptionalViewAsType(source, R.id.vip_room_border_stub, "field 'vipBorderStub'", ViewStub.class);
    activity.buffTimeStub = Utils.findOptionalViewAsType(source, R.id.buff_time_stub, "field 'buffTimeStub'", ViewStub.class);
    activity.bottomShareViewStub = Utils.findOptionalViewAsType(source, R.id.bottom_share_view_stub, "field 'bottomShareViewStub'", ViewStub.class);
    activity.goldDonateTipsViewStub = Utils.findOptionalViewAsType(source, R.id.gold_donate_tips_stub, "field 'goldDonateTipsViewStub'", ViewStub.class);
    activity.monsterStub  = Utils.findOptionalViewAsType(source, R.id.monster_stub, "field 'monsterStub'", ViewStub.class);
    activity.krishnaRaasleelaStub = Utils.findOptionalViewAsType(source, R.id.krishna_raasleela_stub, "field 'krishnaRaasleelaStub'", ViewStub.class);
    activity.tarotStub = Utils.findOptionalViewAsType(source, R.id.tarot_stub, "field 'tarotStub'", ViewStub.class);
    activity.mRightSmallOperateStub = Utils.findOptionalViewAsType(source, R.id.right_small_room_operate_view, "field 'mRightSmallOperateStub'", ViewStub.class);
    activity.mTopAreaExhibitionStub = Utils.findOptionalViewAsType(source, R.id.top_area_exhibition_view, "field 'mTopAreaExhibitionStub'", ViewStub.class);
    activity.giftSenderInfoViewStub = Utils.findOptionalViewAsType(source, R.id.gift_sender_info_view, "field 'giftSenderInfoViewStub'", ViewStub.class);
    activity.levelGiftBroadCastViewStub = Utils.findOptionalViewAsType(source, R.id.level_gift_broadcast_info_view, "field 'levelGiftBroadCastViewStub'", ViewStub.class);
    activity.pkMvpViewStub = Utils.findOptionalViewAsType(source, R.id.pk_mvp_view, "field 'pkMvpViewStub'", ViewStub.class);
    activity.pickSongRecommendViewStub = Utils.findOptionalViewAsType(source, R.id.pickSongRecommendView, "field 'pickSongRecommendViewStub'", ViewStub.class);

    // These game, party, lucky dock and seat stubs follow the same optional rule, so callers
    // null-check them before inflating.
    activity.ludoWebViewStub = Utils.findOptionalViewAsType(source, R.id.ludo_web_root_stub, "field 'ludoWebViewStub'", ViewStub.class);
    activity.zegoGameContainerStub = Utils.findOptionalViewAsType(source, R.id.zego_game_container, "field 'zegoGameContainerStub'", ViewStub.class);
    activity.partyHorizontalGuestControlStub = Utils.findOptionalViewAsType(source, R.id.party_horizontal_guest_control, "field 'partyHorizontalGuestControlStub'", ViewStub.class);
    activity.partyHorizontalGuestListStub = Utils.findOptionalViewAsType(source, R.id.party_horizontal_guest_list, "field 'partyHorizontalGuestListStub'", ViewStub.class);
    activity.luckyDockStub = Utils.findOptionalViewAsType(source, R.id.lucky_dock_view, "field 'luckyDockStub'", ViewStub.class);
    activity.groupChatSeatViewStub = Utils.findOptionalViewAsType(source, R.id.group_chat_seat_view, "field 'groupChatSeatViewStub'", ViewStub.class);

    activity.wishPoolStub = Utils.findOptionalViewAsType(source  , R.id.wishpool_stub, "field 'wishPoolStub'", ViewStub.class);

    activity.rightActView = Utils.findOptionalViewAsType(source,
        R.id.live_right_act_view, "field 'rightActView'", MeMeDraweeView.class);

    // This is another unchecked findViewById, so it is null without error when the id is missing.
    activity.luckDockDependView = source.findViewById(R.id.lucky_dock_depend_top);

    activity.mPropBroadcastStub = Utils.findRequiredViewAsType(source, R.id.prop_broadcast_stub, "field 'mPropBroadcastStub'", ViewStub.class);
    activity.gameDialogSpace = Utils.findOptionalViewAsType(source, R.id.live_room_portrait_reaction_barrier_for_game, "field 'gameDialogSpace'",Space.class);

    // This is required, so a layout without the drag placeholder fails binding here, after all the
    // earlier fields have already been assigned.
    activity.mDragScaleView = Utils.findRequiredViewAsType(source, R.id.drag_place_holder, "field 'mDragScaleView'", DragScaleView.class);

    activity.mGiftPanelPlaceholder = Utils.findOptionalViewAsType(source, R.id.gift_panel_placeholder, "field 'mGiftPanelPlaceholder'", ViewGroup.class);
    activity.buttonLeaveRoom = Utils.findOptionalViewAsType(source, R.id.btn_audience_leave, "field 'buttonLeaveRoom'", ImageButton.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    LiveShowActivity activity = this.activity;
    // A second call throws, because the first call nulled this.activity. Call unbind exactly once
    // per binding.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy is used for the rest of the method, so nulling the field first does not
    // affect the clearing below.
    this.activity = null;
    activity.comboAnimViewStub = null;
    activity.pagedView = null;
    activity.heartLayout = null;
    activity.medal_view = null;
    activity.btn_show_more_msg = null;
    activity.tv_show_more_msg = null;
    activity.portraitView = null;
    activity.casterName = null;
    activity.portraitPanel = null;
    activity.casterFollowBgView = null;
    activity.bulletContainerViewStub = null;
    activity.totalView = null;
    activity.castAccountView = null;
    activity.castAccountViewRoot = null;
    activity.reactionView = null;
    activity.reactionPanel = null;
    activity.vipViewerView = null;
    activity.groupChatJoinContainerStub = null;
    activity.partyContainer = null;
    activity.mTouchDelegate = null;
    activity.partyTopicAnimView = null;
    activity.mViewSwitcher = null;
    activity.mViewSwitcherRoot = null;
    activity.mViewSwitcherLevel = null;
    activity.mViewSwitcherLeftIcon = null;
    activity.mFloatLabelRoot = null;
    activity.mFloatLabelTv = null;
    activity.smallGroupVideoContainer = null;
    activity.smallGroupRadioContainer = null;
    activity.roomLeftOperateView = null;
    activity.topMaskView = null;
    activity.bottomMaskView = null;
    activity.achievementCollectStub = null;
    activity.mAchievementNoticeStub = null;
    activity.vipBorderStub = null;
    activity.buffTimeStub = null;
    activity.bottomShareViewStub = null;
    activity.goldDonateTipsViewStub = null;
    activity.monsterStub = null;
    activity.krishnaRaasleelaStub = null;
    activity.tarotStub = null;
    activity.mRightSmallOperateStub = null;
    activity.mTopAreaExhibitionStub = null;
    activity.giftSenderInfoViewStub = null;
    activity.levelGiftBroadCastViewStub = null;
    activity.pkMvpViewStub = null;
    activity.pickSongRecommendViewStub = null;
    activity.ludoWebViewStub = null;
    activity.zegoGameContainerStub = null;
    activity.partyHorizontalGuestControlStub = null;
    activity.partyHorizontalGuestListStub = null;
    activity.luckyDockStub = null;
    activity.groupChatSeatViewStub = null;
    activity.wishPoolStub = null;
    activity.rightActView = null;
    activity.luckDockDependView = null;
    activity.mPropBroadcastStub = null;
    activity.gameDialogSpace = null;
    activity.mDragScaleView = null;
    activity.mGiftPanelPlaceholder = null;
    activity.buttonLeaveRoom = null;
    // Each listener is removed before its view reference is dropped. Reversing the pair would call
    // setOnClickListener on null.
    showMoreMsgView.setOnClickListener(null);
    showMoreMsgView = null;
    portraitPanelView.setOnClickListener(null);
    portraitPanelView = null;
    viewSwitcherRootView.setOnClickListener(null);
    viewSwitcherRootView = null;
    floatLabelRootView.setOnClickListener(null);
    floatLabelRootView = null;
  }
}
