/*
 * Looks up the header row's background image and badge view by id and assigns them to the holder's
 * fields, and unbind sets both back to null. Construction fails if either id is missing from the
 * layout or if a view has another type.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class SVipAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SVipAdapter.HeaderViewHolder target;

  @UiThread
  public SVipAdapter$HeaderViewHolder_ViewBinding(SVipAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.item_header_svip_background_view, "field 'backgroundView'", ImageView.class);
    target.vipView = Utils.findRequiredViewAsType(source, R.id.item_header_svip_view, "field 'vipView'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipAdapter.HeaderViewHolder target = this.target;
    // Clearing target first means only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundView = null;
    target.vipView = null;
  }
}
