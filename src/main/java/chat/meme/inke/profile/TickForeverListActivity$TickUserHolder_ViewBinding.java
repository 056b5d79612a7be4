/*
 * Connects a TickUserHolder to the views of its list row. The constructor finds four required
 * child views by id in source and stores them in the holder's fields. It also gives the remove
 * view a ClickGuard listener that calls the holder's onRemoveClick. unbind undoes both steps. It
 * may run only once per binding.
 */
package chat.meme.inke.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class TickForeverListActivity$TickUserHolder_ViewBinding implements Unbinder {
  private TickForeverListActivity.TickUserHolder target;

  /**
   * Kept so that unbind can detach the click listener it attached.
   */
  private View removeView;

  @UiThread
  public TickForeverListActivity$TickUserHolder_ViewBinding(final TickForeverListActivity.TickUserHolder target,
      View source) {
    this.target = target;

    View view;
    target.avatarDraweeView = Utils.findRequiredViewAsType(source, R.id.avatar_draweeview, "field 'avatarDraweeView'", MeMeDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.genderIconView = Utils.findRequiredViewAsType(source, R.id.gender_icon, "field 'genderIconView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level_view, "field 'levelView'", LevelView.class);
    // The message names the method rather than a field, so a missing remove_view is reported
    // against onRemoveClick.
    view = Utils.findRequiredView(source, R.id.remove_view, "method 'onRemoveClick'");
    removeView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View view) {
        target.onRemoveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TickForeverListActivity.TickUserHolder target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarDraweeView = null;
    target.nameView = null;
    target.genderIconView = null;
    target.levelView = null;

    // Clears the listener, so the view no longer holds a reference to the anonymous ClickGuard,
    // which in turn holds the holder.
    removeView.setOnClickListener(null);
    removeView = null;
  }
}
