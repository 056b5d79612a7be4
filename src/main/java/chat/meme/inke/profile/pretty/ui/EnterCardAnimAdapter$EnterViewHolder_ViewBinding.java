/*
 * Connects an EnterCardAnimAdapter.EnterViewHolder to the views of one inflated row through
 * ButterKnife. The constructor looks up each field's view by id in source and assigns it, and
 * unbind clears those fields again. findRequiredViewAsType throws an exception naming the field
 * when a view is missing or of the wrong type, so the row layout must contain all seven ids.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class EnterCardAnimAdapter$EnterViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; set to null by unbind.
   */
  private EnterCardAnimAdapter.EnterViewHolder target;

  @UiThread
  public EnterCardAnimAdapter$EnterViewHolder_ViewBinding(EnterCardAnimAdapter.EnterViewHolder target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.item_pretty_label_view, "field 'labelView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_time_view, "field 'timeView'", TextView.class);
    target.useView = Utils.findRequiredViewAsType(source, R.id.item_pretty_use_view, "field 'useView'", TextView.class);
    target.meMeDraweeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_pic_view, "field 'meMeDraweeView'", MeMeDraweeView.class);
    target.mToggleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_toggle, "field 'mToggleView'", CustomToggleView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.item_pretty_tag_tv, "field 'tagTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterCardAnimAdapter.EnterViewHolder target = this.target;
    // unbind works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.titleView = null;
    target.timeView = null;
    target.useView = null;
    target.meMeDraweeView = null;
    target.mToggleView = null;
    target.tagTv = null;
  }
}
