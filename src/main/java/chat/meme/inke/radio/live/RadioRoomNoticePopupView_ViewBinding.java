/*
 * Connects RadioRoomNoticePopupView to its inflated layout. It fills the two edit fields, the two
 * divider lines and the two hint labels, and sends clicks on the close view through ClickGuard to
 * onCloseClick. The close view is kept only here, not in the popup, so that unbind can remove its
 * listener. unbind clears everything and may run only once.
 */
package chat.meme.inke.radio.live;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class RadioRoomNoticePopupView_ViewBinding implements Unbinder {
  private RadioRoomNoticePopupView target;

  private View closeClickView;

  @UiThread
  public RadioRoomNoticePopupView_ViewBinding(final RadioRoomNoticePopupView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, so the popup layout
    // must keep all of these ids.
    target.titleEditView = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEditView'", EditText.class);
    target.desEditView = Utils.findRequiredViewAsType(source, R.id.des_edit, "field 'desEditView'", EditText.class);
    target.firstLineView = Utils.findRequiredView(source, R.id.first_line, "field 'firstLineView'");
    target.secondLineView = Utils.findRequiredView(source, R.id.second_line, "field 'secondLineView'");
    target.titleHintView = Utils.findRequiredViewAsType(source, R.id.title_hint, "field 'titleHintView'", TextView.class);
    target.desHintView = Utils.findRequiredViewAsType(source, R.id.des_hint, "field 'desHintView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    closeClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioRoomNoticePopupView target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEditView = null;
    target.desEditView = null;
    target.firstLineView = null;
    target.secondLineView = null;
    target.titleHintView = null;
    target.desHintView = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
