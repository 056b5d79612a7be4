/*
 * Connects AnswerExampleFragment's preview layout and close button to the views in its layout, and
 * clears them again. Each lookup fails if the id is absent or has the wrong type, and the target
 * is kept for unbind.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import chat.meme.inke.cynedor.ui.PreviewFrameLayout;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerExampleFragment_ViewBinding implements Unbinder {
    private AnswerExampleFragment target;

    @UiThread
    public AnswerExampleFragment_ViewBinding(AnswerExampleFragment target, View source) {
        this.target = target;
        target.surfacePreview = Utils.findRequiredViewAsType(source, R.id.surface_answer_example, "field 'surfacePreview'", PreviewFrameLayout.class);
        target.closerFragment = Utils.findRequiredViewAsType(source, R.id.close_fragment, "field 'closerFragment'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerExampleFragment target = this.target;
        // unbind works only once: the target is nulled first, so a repeated call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.surfacePreview = null;
            target.closerFragment = null;
            return;
        }
    }
}
