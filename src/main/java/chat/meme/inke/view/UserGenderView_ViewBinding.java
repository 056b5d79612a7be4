/*
 * Binds UserGenderView's icon and name fields to views in the source view, and clears them again
 * in unbind. Each lookup throws if its view is missing or of the wrong type, and unbind throws
 * when called a second time.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class UserGenderView_ViewBinding implements Unbinder {
  private UserGenderView target;

  @UiThread
  public UserGenderView_ViewBinding(UserGenderView target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.user_gender_icon_view, "field 'iconView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.user_gender_name_view, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGenderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.iconView = null;
    target.nameView = null;
  }
}
