/*
 * Generated view binding that looks up the holder's child views when constructed and nulls them
 * again in unbind.
 */
package chat.meme.inke.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class BaseHomeFeedHolder_ViewBinding implements Unbinder {
    private BaseHomeFeedHolder target;

    @UiThread
    public BaseHomeFeedHolder_ViewBinding(BaseHomeFeedHolder target, View source) {
        this.target = target;

        // Required lookups fail at bind time if the id is missing or has another view type. The
        // paid logo goes through a plain findViewById and may stay null.
        target.coverView = Utils.findRequiredViewAsType(source, R.id.iv_cover_view, "field 'coverView'", MeMeDraweeView.class);
        target.nicknameView = Utils.findRequiredViewAsType(source, R.id.highlight_title, "field 'nicknameView'", TextView.class);
        target.roomTypeView = Utils.findRequiredViewAsType(source, R.id.iv_room_type_tag, "field 'roomTypeView'", ImageView.class);
        target.paidLogoView = source.findViewById(R.id.paid_cover_logo);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseHomeFeedHolder target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coverView = null;
        target.nicknameView = null;
        target.roomTypeView = null;
        target.paidLogoView = null;
    }
}
