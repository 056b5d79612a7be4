/*
 * Looks up the required view with id view_icon_view in the source view through ButterKnife's
 * Utils, which checks that the view exists and is a MeMeDraweeView and otherwise fails with the
 * given field description.
 */
package chat.meme.inke.operate_activity.redpackege;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class RedPackageView_ViewBinding implements Unbinder {

    @UiThread
    public RedPackageView_ViewBinding(final RedPackageView target, View source) {
        MeMeDraweeView iconView = Utils.findRequiredViewAsType(source, R.id.view_icon_view, "field 'iconView'", MeMeDraweeView.class);
        throw null;
    }


    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
