/*
 * Connects SVipManagerFragment's annotated fields to views found in the source hierarchy and wires
 * the help-center tap to its handler. The constructor lets the base binding run first, then
 * assigns each field. unbind undoes this in reverse: it nulls the fragment's fields and detaches
 * the click listener, then hands off to the base binding. Each lookup is required, so a missing id
 * fails with an exception naming the field instead of leaving a null.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;

public class SVipManagerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SVipManagerFragment target;

  /**
   * Kept only so unbind can detach the listener from the same view it was attached to.
   */
  private View viewHelpCenter;

  @UiThread
  public SVipManagerFragment_ViewBinding(SVipManagerFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.vipStartTime = Utils.findRequiredViewAsType(source, R.id.vip_start_time, "field 'vipStartTime'", TextView.class);
    target.vipEndTime = Utils.findRequiredViewAsType(source, R.id.vip_end_time, "field 'vipEndTime'", TextView.class);
    target.svipStartTime = Utils.findRequiredViewAsType(source, R.id.svip_start_time, "field 'svipStartTime'", TextView.class);
    target.svipEndTime = Utils.findRequiredViewAsType(source, R.id.svip_end_time, "field 'svipEndTime'", TextView.class);
    // A single lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.help_center, "field 'helpView' and method 'onHelpCenterClick'");
    target.helpView = Utils.castView(view, R.id.help_center, "field 'helpView'", TextView.class);
    viewHelpCenter = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onHelpCenterClick();
      }
    });
    // Required lookups never return null, so the filtered list keeps all six views in the declared
    // order.
    target.vipCard = Utils.listFilteringNull(new View[] {
      Utils.findRequiredView(source, R.id.vip_card_bg, "field 'vipCard'"),
      Utils.findRequiredView(source, R.id.vip_start_time, "field 'vipCard'"),
      Utils.findRequiredView(source, R.id.vip_end_time, "field 'vipCard'"),
      Utils.findRequiredView(source, R.id.vip_title, "field 'vipCard'"),
      Utils.findRequiredView(source, R.id.vip_start_time_txt, "field 'vipCard'"),
      Utils.findRequiredView(source, R.id.vip_end_time_txt, "field 'vipCard'")
    });
    target.svipCard = Utils.listFilteringNull(new View[] {
      Utils.findRequiredView(source, R.id.svip_card_bg, "field 'svipCard'"),
      Utils.findRequiredView(source, R.id.svip_start_time, "field 'svipCard'"),
      Utils.findRequiredView(source, R.id.svip_end_time, "field 'svipCard'"),
      Utils.findRequiredView(source, R.id.svip_title, "field 'svipCard'"),
      Utils.findRequiredView(source, R.id.svip_start_time_txt, "field 'svipCard'"),
      Utils.findRequiredView(source, R.id.svip_end_time_txt, "field 'svipCard'")
    });
  }

  @Override
  public void unbind() {
    SVipManagerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipStartTime = null;
    target.vipEndTime = null;
    target.svipStartTime = null;
    target.svipEndTime = null;
    target.helpView = null;
    target.vipCard = null;
    target.svipCard = null;

    // Removing the listener drops the anonymous callback that still references the fragment.
    viewHelpCenter.setOnClickListener(null);
    viewHelpCenter = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
