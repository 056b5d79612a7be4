/*
 * Connects the audio chat fragment to its layout. The constructor looks up each required view in
 * the given root, stores it in the fragment's fields, and attaches click listeners that forward to
 * the fragment's handler methods. Every view that gets a listener is also kept here, so unbind can
 * detach it later. unbind nulls the fragment's fields and removes the listeners exactly once; a
 * second call throws.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class P2PAudioChatFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private P2PAudioChatFragment target;

  /**
   * These fields hold each view that received a click listener, so unbind can remove the listener
   * even from views the fragment keeps no field for.
   */
  private View followViewClick;

  private View giftViewClick;

  private View speakerViewClick;

  private View muteViewClick;

  private View balanceWarningViewClick;

  private View exitViewClick;

  private View minimizeViewClick;

  private View commentViewClick;

  /**
   * findRequiredViewAsType and findRequiredView throw if an id is missing from source, and
   * castView throws if the view has another type, so a layout change that drops or retypes one of
   * these views fails here at bind time rather than later.
   */
  @UiThread
  public P2PAudioChatFragment_ViewBinding(final P2PAudioChatFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a stored reference and a click listener.
    View view;
    target.rootConstraintLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootConstraintLayout'", ConstraintLayout.class);
    target.bgDraweeView = Utils.findRequiredViewAsType(source, R.id.bg_draweeview, "field 'bgDraweeView'", MeMeDraweeView.class);
    target.avatarAnimDraweeview = Utils.findRequiredViewAsType(source, R.id.avatar_anim_draweeview, "field 'avatarAnimDraweeview'", MeMeDraweeView.class);
    target.avatarAraweeview = Utils.findRequiredViewAsType(source, R.id.avatar_draweeview, "field 'avatarAraweeview'", MeMeDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.follow_view, "field 'followView' and method 'onFollowClick'");
    target.followView = view;
    followViewClick = view;
    // DebouncingOnClickListener filters rapid repeat taps before forwarding to the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowClick();
      }
    });
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timer_view, "field 'timerView'", TextView.class);
    target.incomeView = Utils.findRequiredViewAsType(source, R.id.income_View, "field 'incomeView'", TextView.class);
    // Found once as a plain View for the listener and cast to SimpleDraweeView for the field; both
    // references point to the same object.
    view = Utils.findRequiredView(source, R.id.gift_view, "field 'giftButton' and method 'onGiftClick'");
    target.giftButton = Utils.castView(view, R.id.gift_view, "field 'giftButton'", SimpleDraweeView.class);
    giftViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGiftClick();
      }
    });
    target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_recyclerView, "field 'messageRecyclerView'", RecyclerView.class);
    target.bottomMessageInputLayout = Utils.findRequiredViewAsType(source, R.id.message_input_layout, "field 'bottomMessageInputLayout'", BottomMessageInputLayout.class);
    view = Utils.findRequiredView(source, R.id.speaker_view, "field 'speakerView' and method 'onSpeakerClick'");
    target.speakerView = Utils.castView(view, R.id.speaker_view, "field 'speakerView'", ImageView.class);
    speakerViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeakerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_view, "field 'muteView' and method 'onMuteClick'");
    target.muteView = Utils.castView(view, R.id.mute_view, "field 'muteView'", ImageView.class);
    muteViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMuteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.balance_warning_view, "field 'balanceWarningView' and method 'showMyAccountBalance'");
    target.balanceWarningView = view;
    balanceWarningViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMyAccountBalance();
      }
    });
    target.giftPanelPlaceHolder = Utils.findRequiredViewAsType(source, R.id.gift_panel_placeholder, "field 'giftPanelPlaceHolder'", FrameLayout.class);
    target.mCouponNoticeTv = Utils.findRequiredViewAsType(source, R.id.p2p_chat_room_coupon_notice, "field 'mCouponNoticeTv'", TextView.class);
    // Exit, minimize and comment views are looked up only for their click handlers; the fragment
    // gets no field for them.
    view = Utils.findRequiredView(source, R.id.exit_view, "method 'onExitClick'");
    exitViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.minimize_view, "method 'onMinimizeClick'");
    minimizeViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMinimizeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_view, "method 'onCommentClick'");
    commentViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    P2PAudioChatFragment target = this.target;
    // The target is checked and cleared before anything else, so a second unbind throws instead of
    // touching a detached fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled so the fragment stops referencing the layout's views.
    target.rootConstraintLayout = null;
    target.bgDraweeView = null;
    target.avatarAnimDraweeview = null;
    target.avatarAraweeview = null;
    target.nameView = null;
    target.followView = null;
    target.timerView = null;
    target.incomeView = null;
    target.giftButton = null;
    target.messageRecyclerView = null;
    target.bottomMessageInputLayout = null;
    target.speakerView = null;
    target.muteView = null;
    target.balanceWarningView = null;
    target.giftPanelPlaceHolder = null;
    target.mCouponNoticeTv = null;

    // Each listener captures the fragment, so it is removed before the reference is dropped; a
    // view that outlived the binding would otherwise keep the fragment reachable.
    followViewClick.setOnClickListener(null);
    followViewClick = null;
    giftViewClick.setOnClickListener(null);
    giftViewClick = null;
    speakerViewClick.setOnClickListener(null);
    speakerViewClick = null;
    muteViewClick.setOnClickListener(null);
    muteViewClick = null;
    balanceWarningViewClick.setOnClickListener(null);
    balanceWarningViewClick = null;
    exitViewClick.setOnClickListener(null);
    exitViewClick = null;
    minimizeViewClick.setOnClickListener(null);
    minimizeViewClick = null;
    commentViewClick.setOnClickListener(null);
    commentViewClick = null;
  }
}
