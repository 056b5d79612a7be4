/*
 * Connects the three view fields of a share-row holder to the icon, text and clickable layout
 * found by id in the row view, and nulls them on unbind. Each lookup throws at construction if its
 * view is absent or of another type. The target is cleared first in unbind, so a second unbind
 * throws IllegalStateException instead of running again.
 */
package chat.meme.inke.answer.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ResurgenceShareAdapter$ResurgenceShareHolder_ViewBinding implements Unbinder {
  private ResurgenceShareAdapter.ResurgenceShareHolder target;

  @UiThread
  public ResurgenceShareAdapter$ResurgenceShareHolder_ViewBinding(
      ResurgenceShareAdapter.ResurgenceShareHolder target, View source) {
    this.target = target;

    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.adapter_share_icon, "field 'shareIcon'", AppCompatImageView.class);
    target.shareTv = Utils.findRequiredViewAsType(source, R.id.adapter_share_text, "field 'shareTv'", AppCompatTextView.class);
    target.shareItemLayout = Utils.findRequiredViewAsType(source, R.id.share_item_layout, "field 'shareItemLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResurgenceShareAdapter.ResurgenceShareHolder target = this.target;
    // Guards against double unbinding; only the first call nulls the holder's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareIcon = null;
    target.shareTv = null;
    target.shareItemLayout = null;
  }
}
