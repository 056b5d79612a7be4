/*
 * ButterKnife-style binder for PartyGuestTimeDialog that resolves the required title TextView from
 * the source view. It implements Unbinder, and its unbind throws IllegalStateException.
 */
package chat.meme.inke.party.live;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class PartyGuestTimeDialog_ViewBinding implements Unbinder {
    @UiThread
    public PartyGuestTimeDialog_ViewBinding(PartyGuestTimeDialog target, View source) {
        TextView titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
