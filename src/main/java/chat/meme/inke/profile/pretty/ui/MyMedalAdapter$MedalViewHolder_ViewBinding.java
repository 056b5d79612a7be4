/*
 * Connects a MyMedalAdapter.MedalViewHolder to its row layout. The constructor finds each view by
 * id in the row and stores it in the holder's fields, and unbind clears those fields again. Each
 * binding object can be unbound only once.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class MyMedalAdapter$MedalViewHolder_ViewBinding implements Unbinder {
    private MyMedalAdapter.MedalViewHolder target;

    @UiThread
    public MyMedalAdapter$MedalViewHolder_ViewBinding(MyMedalAdapter.MedalViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row or the view is not of the given
        // class. The quoted text names the field in that error message.
        target.meMeDraweeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_medal_view, "field 'meMeDraweeView'", MeMeDraweeView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_medal_title_view, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_medal_time_view, "field 'timeView'", TextView.class);
        target.useView = Utils.findRequiredViewAsType(source, R.id.item_pretty_medal_use_view, "field 'useView'", TextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.up_btn, "field 'mImageView'", ImageView.class);
        target.mToggleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_toggle, "field 'mToggleView'", CustomToggleView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyMedalAdapter.MedalViewHolder target = this.target;
        // A second unbind call ends here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder's fields drops its references to the row's views.
        target.meMeDraweeView = null;
        target.titleView = null;
        target.timeView = null;
        target.useView = null;
        target.mImageView = null;
        target.mToggleView = null;
    }
}
