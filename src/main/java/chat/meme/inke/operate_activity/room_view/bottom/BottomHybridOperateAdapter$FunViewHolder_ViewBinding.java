/*
 * Binds the three views of a bottom-panel function row into its FunViewHolder fields by resource
 * id, and clears them again on unbind. The constructor must run before unbind, and unbind can run
 * only once.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class BottomHybridOperateAdapter$FunViewHolder_ViewBinding implements Unbinder {
    private BottomHybridOperateAdapter.FunViewHolder target;

    @UiThread
    public BottomHybridOperateAdapter$FunViewHolder_ViewBinding(BottomHybridOperateAdapter.FunViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from source or the view there
        // is not of the given class.
        target.iconView = Utils.findRequiredViewAsType(source, R.id.item_operate_fun_icon, "field 'iconView'", ImageView.class);
        target.pointView = Utils.findRequiredViewAsType(source, R.id.item_operate_fun_point, "field 'pointView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.item_operate_fun_name, "field 'nameView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomHybridOperateAdapter.FunViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconView = null;
        target.pointView = null;
        target.nameView = null;
    }
}
