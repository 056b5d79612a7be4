/*
 * Looks up the four avatar and nickname views in the inflated layout and assigns them to the
 * fragment's fields, then sets those fields to null again on unbind. Each instance can be unbound
 * once.
 */
package chat.meme.inke.pk2.invite;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class PKMatchedFragment_ViewBinding implements Unbinder {
    private PKMatchedFragment target;

    @UiThread
    public PKMatchedFragment_ViewBinding(PKMatchedFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another class makes it fail, and the
        // quoted field name goes into the error message.
        target.mingDraweeView = Utils.findRequiredViewAsType(source, R.id.mine_avatar, "field 'mingDraweeView'", MeMeDraweeView.class);
        target.pkUserDraweeView = Utils.findRequiredViewAsType(source, R.id.pk_user_avatar, "field 'pkUserDraweeView'", MeMeDraweeView.class);
        target.pkUserNickNameView = Utils.findRequiredViewAsType(source, R.id.pk_user_nickname, "field 'pkUserNickNameView'", TextView.class);
        target.mineNickNameView = Utils.findRequiredViewAsType(source, R.id.mine_nickname, "field 'mineNickNameView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PKMatchedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a second unbind call hits the exception above.
        this.target = null;

        target.mingDraweeView = null;
        target.pkUserDraweeView = null;
        target.pkUserNickNameView = null;
        target.mineNickNameView = null;
    }
}
