/*
 * ButterKnife binder for AudiencePartyContainerFragment. The constructor finds the required
 * partyContainer_loading ProgressBar in the source view and assigns it to loadingV. unbind clears
 * that field and the stored target.
 */
package chat.meme.inke.party.live;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AudiencePartyContainerFragment_ViewBinding implements Unbinder {
    private AudiencePartyContainerFragment target;

    @UiThread
    public AudiencePartyContainerFragment_ViewBinding(AudiencePartyContainerFragment target, View source) {
        this.target = target;

        target.loadingV = Utils.findRequiredViewAsType(source, R.id.partyContainer_loading, "field 'loadingV'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudiencePartyContainerFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingV = null;
    }
}
