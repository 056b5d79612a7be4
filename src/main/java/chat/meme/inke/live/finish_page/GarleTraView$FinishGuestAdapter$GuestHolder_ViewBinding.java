/*
 * Wires one guest row's views and clicks into a GuestHolder. The constructor finds four display
 * views and the follow view by id and stores them on the holder, then attaches guarded click
 * listeners that call onClickFollow and onClickRootView. The two clicked views are kept so that
 * unbind can detach their listeners later. unbind may run only once, and a second call throws.
 */
package chat.meme.inke.live.finish_page;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.infrastructure.ui.MediumTextView;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class GarleTraView$FinishGuestAdapter$GuestHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the bound views. unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private GarleTraView.FinishGuestAdapter.GuestHolder target;

  private View followClickView;

  private View rootClickView;

  @UiThread
  public GarleTraView$FinishGuestAdapter$GuestHolder_ViewBinding(GarleTraView.FinishGuestAdapter.GuestHolder target,
      View source) {
    this.target = target;

    View view;
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.finish_land_guest_portrait_view, "field 'portraitView'", MeMeDraweeView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.finish_land_guest_nick_view, "field 'nickView'", MediumTextView.class);
    target.ticketView = Utils.findRequiredViewAsType(source, R.id.finish_land_guest_ticket_view, "field 'ticketView'", MediumTextView.class);
    target.fansView = Utils.findRequiredViewAsType(source, R.id.finish_land_guest_fans_view, "field 'fansView'", MediumTextView.class);
    // The follow view is fetched once as a plain View, so the same reference serves both the typed
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.finish_land_guest_follow_view, "field 'followView' and method 'onClickFollow'");
    target.followView = Utils.castView(view, R.id.finish_land_guest_follow_view, "field 'followView'", FollowAnimView.class);
    followClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClickFollow();
      }
    });
    // The root view only gets a click handler; no field on the holder points to it.
    view = Utils.findRequiredView(source, R.id.finish_land_guest_root_view, "method 'onClickRootView'");
    rootClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClickRootView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GarleTraView.FinishGuestAdapter.GuestHolder target = this.target;
    // A second unbind finds target already cleared by the first one and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitView = null;
    target.nickView = null;
    target.ticketView = null;
    target.fansView = null;
    target.followView = null;

    // The listeners are removed so the views no longer reach the holder through the anonymous
    // ClickGuard.
    followClickView.setOnClickListener(null);
    followClickView = null;
    rootClickView.setOnClickListener(null);
    rootClickView = null;
  }
}
