/*
 * Connects ScheduleHolder's five view fields to the views inside a schedule row, and clears them
 * again. The constructor resolves every id under the source view and stores the holder so that
 * unbind can null the same fields.
 */
package chat.meme.inke.answer.view.adapter.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ScheduleHolder_ViewBinding implements Unbinder {
    private ScheduleHolder target;

    @UiThread
    public ScheduleHolder_ViewBinding(ScheduleHolder target, View source) {
        this.target = target;
        target.scheduleRadio = Utils.findRequiredViewAsType(source, R.id.schedule_radio, "field 'scheduleRadio'", AppCompatImageView.class);
        // The connector line is declared as a plain View, so it is looked up without a type check.
        target.scheduleLineTop = Utils.findRequiredView(source, R.id.schedule_line_top, "field 'scheduleLineTop'");
        target.scheduleTime = Utils.findRequiredViewAsType(source, R.id.schedule_time, "field 'scheduleTime'", AppCompatTextView.class);
        target.scheduleMoney = Utils.findRequiredViewAsType(source, R.id.schedule_money, "field 'scheduleMoney'", AppCompatTextView.class);
        target.scheduleStatus = Utils.findRequiredViewAsType(source, R.id.schedule_status, "field 'scheduleStatus'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleHolder target = this.target;
        // unbind works only once: the stored target is set to null before its fields are cleared,
        // so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.scheduleRadio = null;
            target.scheduleLineTop = null;
            target.scheduleTime = null;
            target.scheduleMoney = null;
            target.scheduleStatus = null;
            return;
        }
    }
}
