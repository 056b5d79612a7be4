/*
 * Generated binding that finds the progress bar and root container in the source view, sends root
 * clicks to clickRoot through a ClickGuard, and releases both on unbind.
 */
package chat.meme.inke.pk.live;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import chat.meme.inke.activity.BannerNotificationActivity_ViewBinding;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class PkContributionActivity_ViewBinding extends BannerNotificationActivity_ViewBinding {

    private PkContributionActivity target;

    private View rootClickView;

    @UiThread
    public PkContributionActivity_ViewBinding(final PkContributionActivity target, View source) {
        super(target, source);
        this.target = target;

        target.loadingBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loadingBar'", ProgressBar.class);
        rootClickView = Utils.findRequiredView(source, R.id.web_root_container_view, "method 'clickRoot'");

        rootClickView.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                target.clickRoot();
            }
        });
    }

    /**
     * A second call throws because target is cleared on the first; the listener is removed before
     * the view reference is dropped.
     */
    @Override
    public void unbind() {
        PkContributionActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.loadingBar = null;
        rootClickView.setOnClickListener(null);
        rootClickView = null;
        super.unbind();
    }
}
