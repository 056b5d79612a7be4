/*
 * Binds PartyVideoFragment's guest list, a TwoWayView found by id recycler_view, and releases it
 * on unbind.
 */
package chat.meme.inke.partyVideo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.towwayview.TwoWayView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class PartyVideoFragment_ViewBinding implements Unbinder {
    private PartyVideoFragment target;

    @UiThread
    public PartyVideoFragment_ViewBinding(PartyVideoFragment target, View source) {
        this.target = target;

        // Fails if the view is absent or is not a TwoWayView.
        target.guestRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'guestRecyclerView'", TwoWayView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartyVideoFragment target = this.target;
        // Calling unbind twice throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.guestRecyclerView = null;
    }
}
