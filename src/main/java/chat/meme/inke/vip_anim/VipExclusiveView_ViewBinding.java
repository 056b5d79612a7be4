/*
 * Connects VipExclusiveView's five view fields to views found by id inside a source layout, and
 * clears them again on unbind.
 */
package chat.meme.inke.vip_anim;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class VipExclusiveView_ViewBinding implements Unbinder {
    private VipExclusiveView target;

    @UiThread
    public VipExclusiveView_ViewBinding(VipExclusiveView target, View source) {
        this.target = target;

        target.webpView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_iv, "field 'webpView'", MeMeDraweeView.class);
        target.textLayout = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_text_layout, "field 'textLayout'", LinearLayout.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_text_tv, "field 'textView'", TextView.class);
        target.inRoomView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_inroom, "field 'inRoomView'", TextView.class);
        target.rootView = Utils.findRequiredView(source, R.id.vip_viewer_exclusive_root, "field 'rootView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        VipExclusiveView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webpView = null;
        target.textLayout = null;
        target.textView = null;
        target.inRoomView = null;
        target.rootView = null;
    }
}
