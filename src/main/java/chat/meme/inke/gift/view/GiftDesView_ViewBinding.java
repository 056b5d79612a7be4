/*
 * Connects GiftDesView's fields to the child views with the matching ids, and disconnects them
 * again. The constructor requires each id to be present and of the stated type. unbind nulls the
 * fields so the view no longer holds them; a second unbind throws IllegalStateException.
 */
package chat.meme.inke.gift.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;

public class GiftDesView_ViewBinding implements Unbinder {
    private GiftDesView target;

    @UiThread
    public GiftDesView_ViewBinding(GiftDesView target, View source) {
        this.target = target;

        target.valueView = Utils.findRequiredViewAsType(source, R.id.gift_value, "field 'valueView'", TextView.class);
        target.giftTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'giftTitle'", TextView.class);
        target.smallIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'smallIcon'", ImageView.class);
        // priceContainer is a plain View field, so it is looked up without a type check.
        target.priceContainer = Utils.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
        target.oldValueView = Utils.findRequiredViewAsType(source, R.id.gift_old_value, "field 'oldValueView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftDesView target = this.target;
        // The cleared target marks an earlier unbind, so calling unbind again fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.valueView = null;
        target.giftTitle = null;
        target.smallIcon = null;
        target.priceContainer = null;
        target.oldValueView = null;
    }
}
