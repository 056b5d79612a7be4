/*
 * Connects the main screen activity's fields to views under a root view. It attaches a cast
 * handler to one button and a shared onButtonClick handler to five tab-area views, and reverses
 * both in unbind. Every lookup here is required, so the constructor throws if the layout lacks any
 * id. unbind may run only once: it nulls the activity fields and then detaches the six listeners.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; its null state is what rejects a second unbind call.
   */
  private MainActivity activity;

  private View castVirtualView;

  /**
   * This view, the next two and the live space and background blur views are never stored in the
   * activity. The binding keeps them only so their listeners can be cleared later.
   */
  private View momentSpaceView;

  private View messageSpaceView;

  private View profileSpaceView;

  private View liveSpaceView;

  private View backgroundBlurView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;
    activity.rootView = Utils.findRequiredViewAsType(source,
        R.id.main_root_view, "field 'rootView'", ViewGroup.class);
    activity.tab_follow_red_point = Utils.findRequiredView(source,
        R.id.tab_follow_red_point, "field 'tab_follow_red_point'");
    activity.mRedPoint = Utils.findRequiredViewAsType(source,
        R.id.tab_red_point, "field 'mRedPoint'", ImageView.class);
    activity.mNewMsgRedPoint = Utils.findRequiredViewAsType(source,
        R.id.tab_new_msg_red_point, "field 'mNewMsgRedPoint'", ImageView.class);
    activity.startCastBg = Utils.findRequiredViewAsType(source,
        R.id.button_cast, "field 'startCastBg'", SimpleDraweeView.class);
    castVirtualView = Utils.findRequiredView(source,
        R.id.button_cast_virtual, "field 'startCastVirtual' and method 'onCastClicked'");
    activity.startCastVirtual = castVirtualView;
    // The cast handler takes no argument, unlike onButtonClick below.
    castVirtualView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onCastClicked();
      }
    });
    activity.bottomNavBar = Utils.findRequiredViewAsType(source,
        R.id.bottom_nav_bar, "field 'bottomNavBar'", ViewGroup.class);
    activity.startTopView = Utils.findRequiredView(source,
        R.id.live_start_btn_guide_top_view, "field 'startTopView'");
    momentSpaceView = Utils.findRequiredView(source,
        R.id.button_moment_space_view, "method 'onButtonClick'");
    // The five views below share onButtonClick and each passes itself. Any difference in how the
    // activity reacts must come from the view it receives.
    momentSpaceView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onButtonClick(v);
      }
    });
    messageSpaceView = Utils.findRequiredView(source,
        R.id.button_message_space_view, "method 'onButtonClick'");
    messageSpaceView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onButtonClick(v);
      }
    });
    profileSpaceView = Utils.findRequiredView(source,
        R.id.button_profile_space_view, "method 'onButtonClick'");
    profileSpaceView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onButtonClick(v);
      }
    });
    liveSpaceView = Utils.findRequiredView(source,
        R.id.button_live_space_view, "method 'onButtonClick'");
    liveSpaceView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onButtonClick(v);
      }
    });
    backgroundBlurView = Utils.findRequiredView(source,
        R.id.backgroundBlurView, "method 'onButtonClick'");
    backgroundBlurView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        activity.onButtonClick(v);
      }
    });
    // Builds the tab icon array in a fixed order: index 0 is live, 1 is follow, 2 is message and 3
    // is profile. arrayFilteringNull drops null entries, but each entry comes from a required
    // lookup that throws rather than returning null. The array therefore always has four elements
    // in this order.
    activity.mBtns = Utils.arrayFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.button_live, "field 'mBtns'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.button_follow, "field 'mBtns'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.button_message, "field 'mBtns'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.button_profile, "field 'mBtns'", ImageView.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity activity = this.activity;
    // Guards against a double unbind, since the first call has already nulled the stored activity.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.rootView = null;
    activity.tab_follow_red_point = null;
    activity.mRedPoint = null;
    activity.mNewMsgRedPoint = null;
    activity.startCastBg = null;
    activity.startCastVirtual = null;
    activity.bottomNavBar = null;
    activity.startTopView = null;
    activity.mBtns = null;
    // Each listener is cleared before its reference is dropped, because the reverse order would
    // call a method on null.
    castVirtualView.setOnClickListener(null);
    castVirtualView = null;
    momentSpaceView.setOnClickListener(null);
    momentSpaceView = null;
    messageSpaceView.setOnClickListener(null);
    messageSpaceView = null;
    profileSpaceView.setOnClickListener(null);
    profileSpaceView = null;
    liveSpaceView.setOnClickListener(null);
    liveSpaceView = null;
    backgroundBlurView.setOnClickListener(null);
    backgroundBlurView = null;
  }
}
