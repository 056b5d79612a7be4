/*
 * Assigns VipLevelView's eight view fields from views found by id in a source layout, and sets
 * them back to null on unbind. VipLevelView fills these fields by calling ButterKnife.bind(this)
 * right after inflating its layout.
 */
package chat.meme.inke.vip_anim;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class VipLevelView_ViewBinding implements Unbinder {
    private VipLevelView target;

    @UiThread
    public VipLevelView_ViewBinding(VipLevelView target, View source) {
        this.target = target;

        target.webpView = Utils.findRequiredViewAsType(source, R.id.level_webp_view, "field 'webpView'", MeMeDraweeView.class);
        target.levelPanelView = Utils.findRequiredView(source, R.id.level_left_view, "field 'levelPanelView'");
        target.levelTxtView = Utils.findRequiredViewAsType(source, R.id.level_txt_view, "field 'levelTxtView'", TextView.class);
        target.levelBgView = Utils.findRequiredViewAsType(source, R.id.level_bg_view, "field 'levelBgView'", MeMeDraweeView.class);
        target.nickView = Utils.findRequiredViewAsType(source, R.id.level_nickname_view, "field 'nickView'", TextView.class);
        target.inRoomView = Utils.findRequiredViewAsType(source, R.id.level_viewer_inRoom_view, "field 'inRoomView'", TextView.class);
        target.rootView = Utils.findRequiredView(source, R.id.item_level_viewer, "field 'rootView'");
        target.textLayout = Utils.findRequiredView(source, R.id.level_viewgroup, "field 'textLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VipLevelView target = this.target;
        // A null target means unbind already ran, and that is reported as an error rather than
        // ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webpView = null;
        target.levelPanelView = null;
        target.levelTxtView = null;
        target.levelBgView = null;
        target.nickView = null;
        target.inRoomView = null;
        target.rootView = null;
        target.textLayout = null;
    }
}
