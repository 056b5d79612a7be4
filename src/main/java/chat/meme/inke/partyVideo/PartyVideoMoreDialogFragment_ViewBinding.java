/*
 * Finds the dialog's required RecyclerView by ID and stores it in the fragment, failing with the
 * field name if the view is missing or of another class. unbind clears the field and throws if
 * called a second time.
 */
package chat.meme.inke.partyVideo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class PartyVideoMoreDialogFragment_ViewBinding implements Unbinder {
  private PartyVideoMoreDialogFragment target;

  @UiThread
  public PartyVideoMoreDialogFragment_ViewBinding(PartyVideoMoreDialogFragment target,
                                                  View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_content_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyVideoMoreDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the field; the outcome matches the
    // holder binding, which clears the fields first.
    this.target = null;

    target.recyclerView = null;
  }
}
