/*
 * Connects the dialog's view fields and click handlers to the inflated layout, and unbind undoes
 * this. The constructor looks up the four text views and the two link views by id and stores each
 * one in the dialog. It also gives the two links and the close view click listeners that call the
 * dialog's handlers. unbind clears the dialog's fields and removes those listeners.
 */
package chat.meme.inke.nobility.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NobilityMonthlyReportDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private NobilityMonthlyReportDialog target;

  /**
   * The clickable views are kept so unbind can remove their listeners; the close view has no field
   * in the dialog and is held only here.
   */
  private View viewClose;

  private View viewNobleDetailLink;

  private View viewNobleSettingLink;

  @UiThread
  public NobilityMonthlyReportDialog_ViewBinding(final NobilityMonthlyReportDialog target,
      View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws, and the message names the field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    target.lastWealthView = Utils.findRequiredViewAsType(source, R.id.last_wealth_view, "field 'lastWealthView'", TextView.class);
    target.identityView = Utils.findRequiredViewAsType(source, R.id.identity_view, "field 'identityView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.noble_setting_link_view, "field 'nobleSettingLinkView' and method 'onNobleSettingLinkClick'");
    target.nobleSettingLinkView = Utils.castView(view, R.id.noble_setting_link_view, "field 'nobleSettingLinkView'", TextView.class);
    viewNobleSettingLink = view;
    // A debouncing listener drops a click that comes in before the previous one has been handled,
    // so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNobleSettingLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noble_detail_link_view, "field 'nobleDetailLinkView' and method 'onNobleDetailLinkClick'");
    target.nobleDetailLinkView = Utils.castView(view, R.id.noble_detail_link_view, "field 'nobleDetailLinkView'", TextView.class);
    viewNobleDetailLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNobleDetailLinkClick();
      }
    });
    // Only a method is bound to the close view, not a field.
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NobilityMonthlyReportDialog target = this.target;
    // Unbinding a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.contentView = null;
    target.lastWealthView = null;
    target.identityView = null;
    target.nobleSettingLinkView = null;
    target.nobleDetailLinkView = null;

    // Removing the listeners stops the views from keeping a reference to the dialog.
    viewNobleSettingLink.setOnClickListener(null);
    viewNobleSettingLink = null;
    viewNobleDetailLink.setOnClickListener(null);
    viewNobleDetailLink = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
