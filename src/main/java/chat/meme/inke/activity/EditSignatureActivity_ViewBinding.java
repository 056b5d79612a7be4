/*
 * Fills EditSignatureActivity's three view fields from the inflated layout when ButterKnife.bind
 * runs, and clears them again on unbind.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class EditSignatureActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind nulls it, and that null is how a repeat call is detected.
     */
    private EditSignatureActivity target;

    @UiThread
    public EditSignatureActivity_ViewBinding(EditSignatureActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another view type, and the
        // quoted field name goes into that message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.signatureEidt = Utils.findRequiredViewAsType(source, R.id.signature_eidt, "field 'signatureEidt'", EditText.class);
        target.signatureLenghtTv = Utils.findRequiredViewAsType(source, R.id.signature_lenght, "field 'signatureLenghtTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditSignatureActivity target = this.target;
        // Calling unbind a second time is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.signatureEidt = null;
        target.signatureLenghtTv = null;
    }
}
