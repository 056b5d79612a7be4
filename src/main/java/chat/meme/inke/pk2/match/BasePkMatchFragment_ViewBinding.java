/*
 * Fills BasePkMatchFragment's view fields from an inflated view tree and clears them again on
 * unbind. The constructor looks up each view by id with a type cast, failing on a missing required
 * view, while pk_loading is looked up as optional. unbind works once: a second call throws because
 * target is cleared first.
 */
package chat.meme.inke.pk2.match;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class BasePkMatchFragment_ViewBinding implements Unbinder {
    private BasePkMatchFragment target;

    @UiThread
    public BasePkMatchFragment_ViewBinding(BasePkMatchFragment target, View source) {
        this.target = target;

        target.mingDraweeView = Utils.findRequiredViewAsType(source, R.id.mine_avatar, "field 'mingDraweeView'", MeMeDraweeView.class);
        target.pkUserDraweeView = Utils.findRequiredViewAsType(source, R.id.pk_user_avatar, "field 'pkUserDraweeView'", MeMeDraweeView.class);
        // Optional lookup: if the layout has no pk_loading, the field is set to null instead of
        // failing.
        target.pkLoadingDraweeView = Utils.findOptionalViewAsType(source, R.id.pk_loading, "field 'pkLoadingDraweeView'", MeMeDraweeView.class);
        target.pkVsView = Utils.findRequiredViewAsType(source, R.id.pk_vs, "field 'pkVsView'", TextView.class);
        target.pkUserNickNameView = Utils.findRequiredViewAsType(source, R.id.pk_user_nickname, "field 'pkUserNickNameView'", TextView.class);
        target.mineNickNameView = Utils.findRequiredViewAsType(source, R.id.mine_nickname, "field 'mineNickNameView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BasePkMatchFragment target = this.target;
        // Clearing target before nulling the fields makes a repeated unbind throw rather than
        // touching a released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mingDraweeView = null;
        target.pkUserDraweeView = null;
        target.pkLoadingDraweeView = null;
        target.pkVsView = null;
        target.pkUserNickNameView = null;
        target.mineNickNameView = null;
    }
}
