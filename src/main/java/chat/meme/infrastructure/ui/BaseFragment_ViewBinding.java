/*
 * ButterKnife binder for BaseFragment. ButterKnife.bind in BaseFragment.onCreateView looks up the
 * binder named after the fragment's class, and subclass binders extend this one so the base fields
 * are filled first. The constructor assigns the two view stubs and the two containers from the
 * given root, and unbind clears them again.
 */
package chat.meme.infrastructure.ui;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    @UiThread
    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;

        // The required lookups throw if a view is missing or of another type, so fragment_base
        // must contain all four ids.
        target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbar_viewstub, "field 'toolbarViewStub'", ViewStub.class);
        target.emptyLayoutViewStub = Utils.findRequiredViewAsType(source, R.id.empty_layout_viewstub, "field 'emptyLayoutViewStub'", ViewStub.class);
        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", BaseContainerLayout.class);
        target.contentContainerLayout = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainerLayout'");
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseFragment target = this.target;
        // Setting target to null first makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarViewStub = null;
        target.emptyLayoutViewStub = null;
        target.containerLayout = null;
        target.contentContainerLayout = null;
    }
}
