/*
 * Connects `MomentsPublicProgressView` to its layout. It finds each required child view by ID and
 * assigns it to the matching field. The state icon's clicks go to `onCloseClick` and the retry
 * view's clicks go to `onRetryClick`, each through a `ClickGuard`. `unbind` releases all of this.
 */
package chat.meme.inke.moments.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class MomentsPublicProgressView_ViewBinding implements Unbinder {
    private MomentsPublicProgressView target;
    private View publishStateClickTarget;
    private View retryClickTarget;

    @UiThread
    public MomentsPublicProgressView_ViewBinding(MomentsPublicProgressView target, View source) {
        this.target = target;
        target.previewDraweeView = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'previewDraweeView'", MeMeDraweeView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.publishStateTextView = Utils.findRequiredViewAsType(source, R.id.publish_state_text, "field 'publishStateTextView'", TextView.class);
        // The state icon is kept as a plain View so its click listener can be removed in `unbind`.
        View view = Utils.findRequiredView(source, R.id.publish_state, "field 'publishStateView' and method 'onCloseClick'");
        target.publishStateView = Utils.castView(view, R.id.publish_state, "field 'publishStateView'", ImageView.class);
        this.publishStateClickTarget = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onCloseClick();
            }
        });
        // The retry view is stored both as the target's field and here, so `unbind` can clear its
        // listener after the field is nulled.
        View view2 = Utils.findRequiredView(source, R.id.retry_view, "field 'retryView' and method 'onRetryClick'");
        target.retryView = view2;
        this.retryClickTarget = view2;
        view2.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onRetryClick();
            }
        });
    }

    /**
     * Nulls the fields of the view and detaches both listeners. A second call throws, because the
     * target has already been cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        MomentsPublicProgressView target = this.target;
        if (target != null) {
            this.target = null;
            target.previewDraweeView = null;
            target.progressBar = null;
            target.publishStateTextView = null;
            target.publishStateView = null;
            target.retryView = null;
            this.publishStateClickTarget.setOnClickListener(null);
            this.publishStateClickTarget = null;
            this.retryClickTarget.setOnClickListener(null);
            this.retryClickTarget = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
