package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

/**
 * Binds the views of a P2PVideoChatFragment layout into its fields and sets their click handlers.
 * Each clickable view is also kept in a private field here, so unbind() can still remove its
 * listener after the fragment's fields are nulled.
 */
public class P2PVideoChatFragment_ViewBinding implements Unbinder {
  private P2PVideoChatFragment target;

  private View followView;

  private View muteView;

  private View speakerView;

  private View giftView;

  private View balanceWarningView;

  private View exitView;

  private View moreView;

  private View smallScreenVideoMaskView;

  private View commentView;

  @UiThread
  public P2PVideoChatFragment_ViewBinding(final P2PVideoChatFragment target, View source) {
    // unbind() treats a null target as "already unbound", so this must be set before anything
    // else.
    this.target = target;

    View view;
    target.surfaceDecorContainer = Utils.findRequiredViewAsType(source, R.id.full_screen_video_container, "field 'surfaceDecorContainer'", FrameLayout.class);
    target.interactiveContainer = Utils.findRequiredView(source, R.id.interactive_container, "field 'interactiveContainer'");
    target.gestureContainer = Utils.findRequiredViewAsType(source, R.id.gesture_container, "field 'gestureContainer'", GestureContainer.class);
    target.avatarDraweeView = Utils.findRequiredViewAsType(source, R.id.avatar_draweeview, "field 'avatarDraweeView'", MeMeDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timer_view, "field 'timerView'", TextView.class);
    target.incomeView = Utils.findRequiredViewAsType(source, R.id.income_View, "field 'incomeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.follow_view, "field 'followView' and method 'onFollowClick'");
    target.followView = view;
    followView = view;
    // The listener captures target. The view keeps the fragment reachable until unbind() removes
    // this listener.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onFollowClick();
      }
    });
    target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_recyclerView, "field 'messageRecyclerView'", RecyclerView.class);
    target.bottomMessageInputLayout = Utils.findRequiredViewAsType(source, R.id.message_input_layout, "field 'bottomMessageInputLayout'", BottomMessageInputLayout.class);
    view = Utils.findRequiredView(source, R.id.mute_view, "field 'muteView' and method 'onMuteClick'");
    // The same view is held twice: as an ImageView in the fragment and as a plain View here for
    // detaching the listener.
    target.muteView = Utils.castView(view, R.id.mute_view, "field 'muteView'", ImageView.class);
    muteView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onMuteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_view, "field 'speakerView' and method 'onSpeakerClick'");
    target.speakerView = Utils.castView(view, R.id.speaker_view, "field 'speakerView'", ImageView.class);
    speakerView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onSpeakerClick();
      }
    });
    // The layout id is gift_view, but the fragment field is giftButton.
    view = Utils.findRequiredView(source, R.id.gift_view, "field 'giftButton' and method 'onGiftClick'");
    target.giftButton = Utils.castView(view, R.id.gift_view, "field 'giftButton'", SimpleDraweeView.class);
    giftView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onGiftClick();
      }
    });
    target.bigAnimationRoot = Utils.findRequiredViewAsType(source, R.id.big_animation_container, "field 'bigAnimationRoot'", FrameLayout.class);
    target.giftPanelPlaceHolder = Utils.findRequiredViewAsType(source, R.id.gift_panel_placeholder, "field 'giftPanelPlaceHolder'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.balance_warning_view, "field 'balanceWarningView' and method 'showMyAccountBalance'");
    target.balanceWarningView = view;
    balanceWarningView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.showMyAccountBalance();
      }
    });
    // Exit, more, mask and comment views get only a click handler and no fragment field. The
    // private field here is the only reference kept to them.
    view = Utils.findRequiredView(source, R.id.exit_view, "method 'onExitClick'");
    exitView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onExitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_view, "method 'onMoreClick'");
    moreView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        // Only this handler passes the clicked view on to the fragment.
        target.onMoreClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_screen_video_mask, "method 'onSmallScreenVideoMaskClick'");
    smallScreenVideoMaskView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onSmallScreenVideoMaskClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_view, "method 'onCommentClick'");
    commentView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onCommentClick();
      }
    });
    // Looks up six of the clickable views again, in the order exit, comment, speaker, mute, more,
    // gift. This is not the order they were bound above, so code that indexes bottomViews depends
    // on the order given here.
    target.bottomViews = Utils.listFilteringNull(new View[]{Utils.findRequiredView(source, R.id.exit_view, "field 'bottomViews'"), Utils.findRequiredView(source, R.id.comment_view, "field 'bottomViews'"), Utils.findRequiredView(source, R.id.speaker_view, "field 'bottomViews'"), Utils.findRequiredView(source, R.id.mute_view, "field 'bottomViews'"), Utils.findRequiredView(source, R.id.more_view, "field 'bottomViews'"), Utils.findRequiredView(source, R.id.gift_view, "field 'bottomViews'")});
  }

  @Override
  @CallSuper
  public void unbind() {
    P2PVideoChatFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so the binding counts as released from this point on.
    this.target = null;

    target.surfaceDecorContainer = null;
    target.interactiveContainer = null;
    target.gestureContainer = null;
    target.avatarDraweeView = null;
    target.nameView = null;
    target.timerView = null;
    target.incomeView = null;
    target.followView = null;
    target.messageRecyclerView = null;
    target.bottomMessageInputLayout = null;
    target.muteView = null;
    target.speakerView = null;
    target.giftButton = null;
    target.bigAnimationRoot = null;
    target.giftPanelPlaceHolder = null;
    target.balanceWarningView = null;
    target.bottomViews = null;

    // Still possible after the fragment fields are nulled, because the listeners are reached
    // through the fields of this class.
    followView.setOnClickListener(null);
    followView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    speakerView.setOnClickListener(null);
    speakerView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    balanceWarningView.setOnClickListener(null);
    balanceWarningView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    smallScreenVideoMaskView.setOnClickListener(null);
    smallScreenVideoMaskView = null;
    commentView.setOnClickListener(null);
    commentView = null;
  }
}
