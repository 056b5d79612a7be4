/*
 * Binds the seat dialog's title text and seat grid by view id, and clears both fields again on
 * unbind.
 */
package chat.meme.inke.partyVideo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class PartyVideoChooseSeatDialog_ViewBinding implements Unbinder {
    private PartyVideoChooseSeatDialog target;

    @UiThread
    public PartyVideoChooseSeatDialog_ViewBinding(PartyVideoChooseSeatDialog target, View source) {
        this.target = target;

        // Both views are required: a missing id or a view of the wrong type fails in the
        // constructor, with the field name in the message.
        target.placeTitleTv = Utils.findRequiredViewAsType(source, R.id.party_choose_seat_title_tv, "field 'placeTitleTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.party_choose_seat_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartyVideoChooseSeatDialog target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.placeTitleTv = null;
        target.recyclerView = null;
    }
}
