/*
 * Wires a LargeLevelView's bound fields and tap handler to views found in the inflated layout, and
 * undoes that wiring on unbind. The constructor looks up each required id in source, and a click
 * on the background goes through a ClickGuard to the target's onClick. unbind clears every field
 * and the click listener, and it may run only once.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LargeLevelView_ViewBinding implements Unbinder {
  private LargeLevelView target;

  private View clickView;

  @UiThread
  public LargeLevelView_ViewBinding(final LargeLevelView target, View source) {
    this.target = target;

    View view;
    // The background view is kept in clickView so unbind can later remove the same listener.
    clickView = view = Utils.findRequiredView(source, R.id.background, "field 'background' and method 'onClick'");
    target.background = Utils.castView(view, R.id.background, "field 'background'", MeMeDraweeView.class);
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickView) {
        target.onClick();
      }
    });
    target.levelTitle = Utils.findRequiredViewAsType(source, R.id.level_title, "field 'levelTitle'", TextView.class);
    target.levelProcessTitle = Utils.findRequiredViewAsType(source, R.id.level_process_title, "field 'levelProcessTitle'", TextView.class);
    target.levelNum = Utils.findRequiredViewAsType(source, R.id.level_num, "field 'levelNum'", TextView.class);
    target.levelProcessNum = Utils.findRequiredViewAsType(source, R.id.level_process_num, "field 'levelProcessNum'", TextView.class);
    target.progressIv = Utils.findRequiredViewAsType(source, R.id.progress_iv, "field 'progressIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeLevelView target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.levelTitle = null;
    target.levelProcessTitle = null;
    target.levelNum = null;
    target.levelProcessNum = null;
    target.progressIv = null;

    // Removing the listener releases the anonymous ClickGuard, which holds the target.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
