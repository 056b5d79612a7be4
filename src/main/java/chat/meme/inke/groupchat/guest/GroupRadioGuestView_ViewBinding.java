/*
 * Connects GroupRadioGuestView's annotated fields and click methods to views found in a source
 * view, and undoes that on unbind. The constructor looks up each required id, casting to the field
 * type, and attaches debouncing click listeners that call onClickMute, onClickClose and
 * onClickRoot. ButterKnife.bind in initGuest creates it; unbind nulls the target's fields and
 * detaches the listeners.
 */
package chat.meme.inke.groupchat.guest;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class GroupRadioGuestView_ViewBinding implements Unbinder {
  private GroupRadioGuestView target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View viewIvMute;

  private View viewIvClose;

  private View viewRoot;

  @UiThread
  public GroupRadioGuestView_ViewBinding(final GroupRadioGuestView target, View source) {
    this.target = target;

    View view;
    // iv_mute is both a bound field and a click target, so the same view is cast into the field
    // and given the listener; a missing id fails here.
    view = Utils.findRequiredView(source, R.id.iv_mute, "field 'iv_mute' and method 'onClickMute'");
    target.iv_mute = Utils.castView(view, R.id.iv_mute, "field 'iv_mute'", ImageView.class);
    viewIvMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClickMute();
      }
    });
    target.iv_line = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'iv_line'", ImageView.class);
    target.btn_container = Utils.findRequiredView(source, R.id.btn_container, "field 'btn_container'");
    target.portrait_view = Utils.findRequiredViewAsType(source, R.id.portrait_view, "field 'portrait_view'", MeMeDraweeView.class);
    target.wave_view = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'wave_view'", MeMeDraweeView.class);
    // iv_close and root_view have no field in the target, only a click method.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onClickRoot'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClickRoot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupRadioGuestView target = this.target;
    // A second unbind fails because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_mute = null;
    target.iv_line = null;
    target.btn_container = null;
    target.portrait_view = null;
    target.wave_view = null;

    viewIvMute.setOnClickListener(null);
    viewIvMute = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
