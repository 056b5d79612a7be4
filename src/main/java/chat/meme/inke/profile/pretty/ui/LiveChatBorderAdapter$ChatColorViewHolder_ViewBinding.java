/*
 * Binds the five view fields of a LiveChatBorderAdapter.ChatColorViewHolder to their views by id,
 * and clears them again under ButterKnife's Unbinder contract.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class LiveChatBorderAdapter$ChatColorViewHolder_ViewBinding implements Unbinder {
  private LiveChatBorderAdapter.ChatColorViewHolder target;

  @UiThread
  public LiveChatBorderAdapter$ChatColorViewHolder_ViewBinding(
      LiveChatBorderAdapter.ChatColorViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error message
    // names the quoted field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_time_view, "field 'timeView'", TextView.class);
    target.useView = Utils.findRequiredViewAsType(source, R.id.item_pretty_use_view, "field 'useView'", TextView.class);
    target.typeContainer = Utils.findRequiredViewAsType(source, R.id.word_container, "field 'typeContainer'", FrameLayout.class);
    target.customToggle = Utils.findRequiredViewAsType(source, R.id.item_pretty_toggle, "field 'customToggle'", CustomToggleView.class);
  }

  /**
   * Works only once: the first call sets target to null, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveChatBorderAdapter.ChatColorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields are cleared, so any later call fails at the check above
    // rather than clearing the fields again.
    this.target = null;

    target.titleView = null;
    target.timeView = null;
    target.useView = null;
    target.typeContainer = null;
    target.customToggle = null;
  }
}
