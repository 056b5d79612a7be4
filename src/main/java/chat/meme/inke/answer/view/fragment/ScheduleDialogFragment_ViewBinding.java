/*
 * Looks up the schedule sheet's list, empty-state text and progress bar by id in the given root
 * view and assigns them to ScheduleDialogFragment's fields; unbind nulls them. Each lookup is
 * required, so a layout missing one of these ids fails when binding runs.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ScheduleDialogFragment_ViewBinding implements Unbinder {
  private ScheduleDialogFragment target;

  @UiThread
  public ScheduleDialogFragment_ViewBinding(ScheduleDialogFragment target, View source) {
    this.target = target;

    target.scheduleRecycle = Utils.findRequiredViewAsType(source, R.id.schedule_recycle, "field 'scheduleRecycle'", RecyclerView.class);
    target.datiNoSchedule = Utils.findRequiredViewAsType(source, R.id.dati_no_schedule, "field 'datiNoSchedule'", AppCompatTextView.class);
    target.scheduleLoading = Utils.findRequiredViewAsType(source, R.id.schedule_loading_pb, "field 'scheduleLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDialogFragment target = this.target;
    // Clearing target first makes a second unbind throw; ScheduleDialogFragment catches that in
    // onDismiss.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleRecycle = null;
    target.datiNoSchedule = null;
    target.scheduleLoading = null;
  }
}
