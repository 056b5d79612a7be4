/*
 * ButterKnife binder for PartyChooseSeatDialog. The constructor looks up the title TextView and
 * the seat RecyclerView in the source view, and findRequiredViewAsType requires both to exist.
 * unbind nulls both fields and forgets the target. A repeated unbind throws IllegalStateException
 * because the stored target is already null.
 */
package chat.meme.inke.party.live;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class PartyChooseSeatDialog_ViewBinding implements Unbinder {
    private PartyChooseSeatDialog target;

    @UiThread
    public PartyChooseSeatDialog_ViewBinding(PartyChooseSeatDialog target, View source) {
        this.target = target;

        target.placeTitleTv = Utils.findRequiredViewAsType(source, R.id.party_choose_seat_title_tv, "field 'placeTitleTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.party_choose_seat_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartyChooseSeatDialog target = this.target;
        // The target is cleared before the fields, so only the first unbind gets past this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.placeTitleTv = null;
        target.recyclerView = null;
    }
}
