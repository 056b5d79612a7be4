/*
 * Binds MeMePopWindow's two item views by id and wires their clicks, through ClickGuard
 * subclasses, to clickItem1 and clickItem2. unbind drops the fields and the click listeners, and
 * it may run only once.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;

public class MeMePopWindow_ViewBinding implements Unbinder {
    private MeMePopWindow target;

    private View item1View;
    private View item2View;

    @UiThread
    public MeMePopWindow_ViewBinding(final MeMePopWindow target, View source) {
        this.target = target;


        View view;
        // Required lookup: a layout without pop_item1 throws, with a description naming both the
        // field and the method.
        view = Utils.findRequiredView(source, R.id.pop_item1, "field 'item1' and method 'clickItem1'");
        target.item1 = Utils.castView(view, R.id.pop_item1, "field 'item1'", TextView.class);
        // Kept so that unbind can remove the listener from this exact view.
        item1View = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.clickItem1();
            }
        });
        view = Utils.findRequiredView(source, R.id.pop_item2, "field 'item2' and method 'clickItem2'");
        target.item2 = Utils.castView(view, R.id.pop_item2, "field 'item2'", TextView.class);
        item2View = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.clickItem2();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeMePopWindow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.item1 = null;
        target.item2 = null;

        // Removing the listener stops the view from holding the anonymous class and, through it,
        // the popup.
        item1View.setOnClickListener(null);
        item1View = null;

        item2View.setOnClickListener(null);
        item2View = null;
    }
}
