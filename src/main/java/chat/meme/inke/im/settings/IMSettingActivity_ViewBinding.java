/*
 * Binds IMSettingActivity's toolbar field to the required R.id.toolbar view through ButterKnife.
 * unbind clears that field and may be called only once.
 */
package chat.meme.inke.im.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class IMSettingActivity_ViewBinding implements Unbinder {
    private IMSettingActivity target;

    @UiThread
    public IMSettingActivity_ViewBinding(IMSettingActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IMSettingActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.toolbar = null;
            return;
        }
        // A second unbind arrives here because target was set to null the first time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
