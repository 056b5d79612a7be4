/*
 * Wires the activity's three bound views and the return-button click, and can undo that wiring.
 * The constructor looks up each view by id through ButterKnife's required-view helpers, which fail
 * when a view is missing or has the wrong type. It then installs a ClickGuard listener that
 * forwards to onReturnHomeClick.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class P2PChatReceiveFinishedActivity_ViewBinding implements Unbinder {
    private P2PChatReceiveFinishedActivity target;

    /**
     * The view is kept so that unbind can remove the listener it was given.
     */
    private View returnView;

    @UiThread
    public P2PChatReceiveFinishedActivity_ViewBinding(final P2PChatReceiveFinishedActivity target, View source) {
        this.target = target;

        View view;
        target.bgDraweeView = Utils.findRequiredViewAsType(source, R.id.bg_draweeview, "field 'bgDraweeView'", MeMeDraweeView.class);
        target.timerView = Utils.findRequiredViewAsType(source, R.id.timer_view, "field 'timerView'", TextView.class);
        target.incomeView = Utils.findRequiredViewAsType(source, R.id.income_view, "field 'incomeView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.return_view, "method 'onReturnHomeClick'");
        returnView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.onReturnHomeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        P2PChatReceiveFinishedActivity target = this.target;
        // A second unbind throws, because the first one cleared target; clearing it before the
        // fields are reset marks the binding as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgDraweeView = null;
        target.timerView = null;
        target.incomeView = null;

        returnView.setOnClickListener(null);
        returnView = null;

    }
}
