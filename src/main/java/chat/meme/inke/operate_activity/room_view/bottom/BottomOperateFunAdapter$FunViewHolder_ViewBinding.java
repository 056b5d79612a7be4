/*
 * Binds BottomOperateFunAdapter.FunViewHolder's icon, red-point and name fields to views found by
 * id in the item layout. Each lookup fails if the view is missing or has the wrong type. unbind
 * clears the fields and may run only once; a second call throws IllegalStateException.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class BottomOperateFunAdapter$FunViewHolder_ViewBinding implements Unbinder {

    private BottomOperateFunAdapter.FunViewHolder target;

    @UiThread
    public BottomOperateFunAdapter$FunViewHolder_ViewBinding(BottomOperateFunAdapter.FunViewHolder target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when the view is absent.
        target.iconView = Utils.findRequiredViewAsType(source, R.id.item_operate_fun_icon, "field 'iconView'", ImageView.class);
        target.pointView = Utils.findRequiredViewAsType(source, R.id.item_operate_fun_point, "field 'pointView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.item_operate_fun_name, "field 'nameView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomOperateFunAdapter.FunViewHolder target = this.target;
        // target is nulled on the first unbind, so this check detects a repeated call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconView = null;
        target.pointView = null;
        target.nameView = null;
    }
}
