/*
 * ButterKnife binding for BaseRoomOperateView: the constructor assigns the optional red-point
 * ImageView found in source, and unbind clears it along with the stored target.
 */
package chat.meme.inke.operate_activity.room_view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class BaseRoomOperateView_ViewBinding implements Unbinder {
    private BaseRoomOperateView target;

    @UiThread
    public BaseRoomOperateView_ViewBinding(BaseRoomOperateView target, View source) {
        this.target = target;

        // An optional lookup, so a missing view leaves redPointView null instead of failing.
        target.redPointView = Utils.findOptionalViewAsType(source, R.id.item_operate_fun_point, "field 'redPointView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseRoomOperateView target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.redPointView = null;
    }
}
