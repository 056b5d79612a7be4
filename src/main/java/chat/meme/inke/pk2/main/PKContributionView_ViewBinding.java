/*
 * Connects PKContributionView's fields to the views of its inflated layout and routes clicks on
 * the two header root views to its click methods; ButterKnife.bind in the view's initViews creates
 * it. unbind undoes all of it.
 */
package chat.meme.inke.pk2.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class PKContributionView_ViewBinding implements Unbinder {
  private PKContributionView target;

  /**
   * Kept so unbind can remove the click listeners after the target's fields have been cleared.
   */
  private View mePkRootView;

  private View oppPkRootView;

  @UiThread
  public PKContributionView_ViewBinding(PKContributionView target, View source) {
    this.target = target;

    // findRequiredView throws with the given description when the id is absent from the layout, so
    // every id used here must exist.
    target.mPkContributionMeView = Utils.findRequiredView(source, R.id.pk_me_hot_contribution_view, "field 'mPkContributionMeView'");
    View view;
    view = Utils.findRequiredView(source, R.id.pk_hot_me_root_view, "field 'mPkHotMeRootView' and method 'clickMeContribution'");
    target.mPkHotMeRootView = view;
    mePkRootView = view;
    // The ClickGuard subclass forwards each click that reaches onGuardedClick to the view's
    // matching handler.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.clickMeContribution();
      }
    });
    target.mPkHotMeTitleView = Utils.findRequiredViewAsType(source, R.id.pk_hot_me_title_view, "field 'mPkHotMeTitleView'", TextView.class);
    target.mPkHotMeScoreView = Utils.findRequiredViewAsType(source, R.id.pk_hot_me_score_view, "field 'mPkHotMeScoreView'", TextView.class);
    target.mPkHotMeRecyclerView = Utils.findRequiredViewAsType(source, R.id.pk_me_sofa_recycler_view, "field 'mPkHotMeRecyclerView'", RecyclerView.class);
    target.mPkContributionOtherView = Utils.findRequiredView(source, R.id.pk_other_hot_contribution_view, "field 'mPkContributionOtherView'");
    view = Utils.findRequiredView(source, R.id.pk_hot_other_root_view, "field 'mPkHotOtherRootView' and method 'clickOppContribution'");
    target.mPkHotOtherRootView = view;
    oppPkRootView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.clickOppContribution();
      }
    });
    target.mPkHotOtherTitleView = Utils.findRequiredViewAsType(source, R.id.pk_hot_other_title_view, "field 'mPkHotOtherTitleView'", TextView.class);
    target.mPkHotOtherScoreView = Utils.findRequiredViewAsType(source, R.id.pk_hot_other_score_view, "field 'mPkHotOtherScoreView'", TextView.class);
    target.mPkHotOtherRecyclerView = Utils.findRequiredViewAsType(source, R.id.pk_other_sofa_recycler_view, "field 'mPkHotOtherRecyclerView'", RecyclerView.class);
  }

  /**
   * A second call throws because target is already null. The listeners are detached after the
   * fields are cleared, through the saved references.
   */
  @Override
  @CallSuper
  public void unbind() {
    PKContributionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPkContributionMeView = null;
    target.mPkHotMeRootView = null;
    target.mPkHotMeTitleView = null;
    target.mPkHotMeScoreView = null;
    target.mPkHotMeRecyclerView = null;
    target.mPkContributionOtherView = null;
    target.mPkHotOtherRootView = null;
    target.mPkHotOtherTitleView = null;
    target.mPkHotOtherScoreView = null;
    target.mPkHotOtherRecyclerView = null;

    mePkRootView.setOnClickListener(null);
    mePkRootView = null;
    oppPkRootView.setOnClickListener(null);
    oppPkRootView = null;
  }
}
