/*
 * Looks up GiftSendChoiceGroupView's RecyclerView by id when bound, requiring it to exist and be a
 * RecyclerView, and nulls the field on unbind. A second unbind throws IllegalStateException.
 */
package chat.meme.inke.gift.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;

public class GiftSendChoiceGroupView_ViewBinding implements Unbinder {
    private GiftSendChoiceGroupView target;

    @UiThread
    public GiftSendChoiceGroupView_ViewBinding(GiftSendChoiceGroupView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gift_send_left_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftSendChoiceGroupView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
