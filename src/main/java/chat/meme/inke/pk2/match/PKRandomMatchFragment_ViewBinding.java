/*
 * Binds PKRandomMatchFragment's own views and click handlers on top of the base fragment binding,
 * and undoes them in unbind. The constructor looks up the title, cancel, retry and back views and
 * wires each clickable view to its fragment method through a ClickGuard. It keeps the clicked
 * views so that unbind can detach their listeners.
 */
package chat.meme.inke.pk2.match;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class PKRandomMatchFragment_ViewBinding extends BasePkMatchFragment_ViewBinding {
    /**
     * Target of the binding; unbind sets it to null, which marks the bindings as cleared.
     */
    private PKRandomMatchFragment fragment;

    private View viewCancelPk;
    private View viewPkAgain;
    private View viewBack;

    @UiThread
    public PKRandomMatchFragment_ViewBinding(final PKRandomMatchFragment fragment, View source) {
        super(fragment, source);

        this.fragment = fragment;

        fragment.titleContentView =
                Utils.findRequiredViewAsType(source, R.id.title_content, "field 'titleContentView'",
                TextView.class);
        View view =
                Utils.findRequiredView(source, R.id.cancel_pk_matching,
                        "field 'cancelPkView' and method 'onCancelPkMatchingClick'");
        fragment.cancelPkView =
                Utils.castView(view, R.id.cancel_pk_matching, "field 'cancelPkView'",
                TextView.class);
        viewCancelPk = view;
        view.setOnClickListener(
                new ClickGuard() {
                    @Override
                    public void onGuardedClick(View p0) {
                        fragment.onCancelPkMatchingClick();
                    }
                });
        // Retry and back are looked up a second time below for the list field; the order there,
        // retry then back, matches the @BindViews order in the fragment.
        view = Utils.findRequiredView(source, R.id.pk_again, "method 'onPKAgainClick'");
        viewPkAgain = view;
        view.setOnClickListener(
                new ClickGuard() {
                    @Override
                    public void onGuardedClick(View p0) {
                        fragment.onPKAgainClick();
                    }
                });
        view = Utils.findRequiredView(source, R.id.back_view, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(
                new ClickGuard() {
                    @Override
                    public void onGuardedClick(View p0) {
                        fragment.onBackClick();
                    }
                });
        fragment.pkTimeOutViews =
                Utils.listFilteringNull(
                        new View[]{
                                Utils.findRequiredView(source, R.id.pk_again, "field 'pkTimeOutViews'"),
                                Utils.findRequiredView(source, R.id.back_view, "field 'pkTimeOutViews'")
                        });
    }

    @Override
    public void unbind() {
        // A second unbind finds the target already null and throws. Otherwise the fields are
        // cleared and the listeners detached, and the base binding is released last.
        PKRandomMatchFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;

            target.titleContentView = null;
            target.cancelPkView = null;
            target.pkTimeOutViews = null;

            this.viewCancelPk.setOnClickListener(null);
            this.viewCancelPk = null;
            this.viewPkAgain.setOnClickListener(null);
            this.viewPkAgain = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;

            super.unbind();
        }
    }
}
