/*
 * Binds P2PChatCallerFinishedActivity's views and click handlers with ButterKnife. The constructor
 * assigns the avatar, background, timer and recycler fields and hooks close_view to onCloseClick
 * and submit_button to onSubmitClick. Each of the five rating views gets a listener that passes
 * the tapped view to onRatingClick, and then ratingViews is filled. Every clickable view is kept
 * so unbind can detach the listeners and null the activity's fields. unbind runs once and throws
 * if called again.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class P2PChatCallerFinishedActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private P2PChatCallerFinishedActivity target;

  private View viewClose;

  private View viewSubmit;

  private View viewRating1;

  private View viewRating2;

  private View viewRating3;

  private View viewRating4;

  private View viewRating5;

  @UiThread
  public P2PChatCallerFinishedActivity_ViewBinding(final P2PChatCallerFinishedActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout. Typed lookups also throw if the
    // view has another class.
    target.avatarDraweeView = Utils.findRequiredViewAsType(source, R.id.avatar_draweeview, "field 'avatarDraweeView'", MeMeDraweeView.class);
    target.bgDraweeView = Utils.findRequiredViewAsType(source, R.id.bg_draweeview, "field 'bgDraweeView'", MeMeDraweeView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timer_view, "field 'timerView'", TextView.class);
    target.appraiseRecyclerView = Utils.findRequiredViewAsType(source, R.id.appraiseRecyclerView, "field 'appraiseRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'onSubmitClick'");
    viewSubmit = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_1, "method 'onRatingClick'");
    viewRating1 = view;
    // The clicked view is passed on because onRatingClick finds its index in ratingViews by id.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onRatingClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_2, "method 'onRatingClick'");
    viewRating2 = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onRatingClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_3, "method 'onRatingClick'");
    viewRating3 = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onRatingClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_4, "method 'onRatingClick'");
    viewRating4 = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onRatingClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_5, "method 'onRatingClick'");
    viewRating5 = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        target.onRatingClick(clickedView);
      }
    });
    // The same five views are looked up again as ImageView and listed in the order rating_1 to
    // rating_5, the order that onRatingClick and the submit score rely on. listFilteringNull drops
    // null entries from the array before building the list.
    target.ratingViews = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.rating_1, "field 'ratingViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.rating_2, "field 'ratingViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.rating_3, "field 'ratingViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.rating_4, "field 'ratingViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.rating_5, "field 'ratingViews'", ImageView.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared before the views are released, so a second call
    // fails at the check.
    P2PChatCallerFinishedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarDraweeView = null;
    target.bgDraweeView = null;
    target.timerView = null;
    target.appraiseRecyclerView = null;
    // After the fields are nulled, the listeners are removed below, so no tap reaches the
    // activity's handlers after unbind.
    target.ratingViews = null;

    // Each view reference is kept only until its listener has been cleared.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewRating1.setOnClickListener(null);
    viewRating1 = null;
    viewRating2.setOnClickListener(null);
    viewRating2 = null;
    viewRating3.setOnClickListener(null);
    viewRating3 = null;
    viewRating4.setOnClickListener(null);
    viewRating4 = null;
    viewRating5.setOnClickListener(null);
    viewRating5 = null;
  }
}
