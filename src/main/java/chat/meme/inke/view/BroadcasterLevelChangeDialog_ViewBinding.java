/*
 * Connects BroadcasterLevelChangeDialog to its inflated layout. The constructor looks up each
 * required view by id, stores it in the dialog's fields and attaches click listeners that call
 * onLearnModeClick and onCloseDialog. unbind reverses this once, clearing the fields and detaching
 * both listeners.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class BroadcasterLevelChangeDialog_ViewBinding implements Unbinder {
    private BroadcasterLevelChangeDialog target;

    /**
     * Kept only so unbind can detach their listeners. The close button has no field on the dialog.
     */
    private View closeButton;
    private View learnMoreButton;

    @UiThread
    public BroadcasterLevelChangeDialog_ViewBinding(final BroadcasterLevelChangeDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has the wrong type. The quoted
        // description names the field in that error.
        target.bgDraweeView = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bgDraweeView'", MeMeDraweeView.class);
        target.levelValueView = Utils.findRequiredViewAsType(source, R.id.level_value, "field 'levelValueView'", TextView.class);
        target.decorateRibbonView = Utils.findRequiredViewAsType(source, R.id.decorate_ribbon, "field 'decorateRibbonView'", ImageView.class);
        target.decorateBgView = Utils.findRequiredView(source, R.id.decorate_bg, "field 'decorateBgView'");
        // The learn-more view serves as both a dialog field and a click source, so one lookup
        // feeds both.
        view = Utils.findRequiredView(source, R.id.learn_more, "field 'learnMoreView' and method 'onLearnModeClick'");
        target.learnMoreView = view;
        learnMoreButton = view;
        // Clicks reach the dialog through ClickGuard's onGuardedClick rather than a plain onClick.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                target.onLearnModeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.ic_close, "method 'onCloseDialog'");
        closeButton = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view) {
                target.onCloseDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BroadcasterLevelChangeDialog target = this.target;
        // A second unbind finds the target already cleared and throws instead of running the
        // cleanup twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the target before the rest of the cleanup so that any repeated call is caught by
        // the check above.
        this.target = null;

        target.bgDraweeView = null;
        target.levelValueView = null;
        target.decorateRibbonView = null;
        target.decorateBgView = null;
        target.learnMoreView = null;

        learnMoreButton.setOnClickListener(null);
        learnMoreButton = null;

        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
