/*
 * Wires FendeLiaPanelActivity's views to its click handlers with ButterKnife. The constructor
 * looks up the root view and the video, voice and cancel items in the source view, and stores the
 * root in target.rootView. It gives each of the four a ClickGuard listener that calls the matching
 * target method. It keeps its own reference to each view so unbind can detach the listeners.
 * unbind may run only once, since a second call throws.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class FendeLiaPanelActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private FendeLiaPanelActivity target;

  private View viewRoot;

  private View viewCallVideo;

  private View viewCallVoice;

  private View viewCallCancel;

  @UiThread
  public FendeLiaPanelActivity_ViewBinding(final FendeLiaPanelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'onClickRoot'");
    target.rootView = view;
    viewRoot = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onClickRoot();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_1v1_call_video, "method 'onClickVideo'");
    viewCallVideo = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onClickVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_1v1_call_voice, "method 'onClickVoice'");
    viewCallVoice = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onClickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_1v1_call_cancel, "method 'onClickCancel'");
    viewCallCancel = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work, so a
    // repeated unbind fails at the check below.
    FendeLiaPanelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    // Detaching each listener drops the anonymous listener's reference to the activity.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewCallVideo.setOnClickListener(null);
    viewCallVideo = null;
    viewCallVoice.setOnClickListener(null);
    viewCallVoice = null;
    viewCallCancel.setOnClickListener(null);
    viewCallCancel = null;
  }
}
