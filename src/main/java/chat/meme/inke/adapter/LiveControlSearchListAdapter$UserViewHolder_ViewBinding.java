/*
 * Binds the search row holder's views from an inflated item layout: each required view is looked
 * up by id and stored in the matching holder field, and the add_favor view also gets a ClickGuard
 * listener whose onGuardedClick forwards to the holder's onClick. The holder's ButterKnife.bind
 * call finds this class by the holder's binary name plus _ViewBinding. unbind reverses this once,
 * nulling the fields and detaching the listener.
 */
package chat.meme.inke.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class LiveControlSearchListAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private LiveControlSearchListAdapter.UserViewHolder target;

  /**
   * Kept apart from target.favorView so unbind can still clear the listener after the holder's
   * field has been nulled.
   */
  private View favorClickView;

  @UiThread
  public LiveControlSearchListAdapter$UserViewHolder_ViewBinding(final LiveControlSearchListAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.name, "field 'userName'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
    // One lookup serves both the field and the click wiring; castView then checks that the view is
    // a TextView.
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'favorView' and method 'onClick'");
    target.favorView = Utils.castView(view, R.id.add_favor, "field 'favorView'", TextView.class);
    favorClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClick(v);
      }
    });
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.locationPanel = Utils.findRequiredViewAsType(source, R.id.location_panel, "field 'locationPanel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveControlSearchListAdapter.UserViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portrait = null;
    target.userName = null;
    target.locationView = null;
    target.favorView = null;
    target.genderView = null;
    target.levelView = null;
    target.locationPanel = null;

    favorClickView.setOnClickListener(null);
    favorClickView = null;
  }
}
