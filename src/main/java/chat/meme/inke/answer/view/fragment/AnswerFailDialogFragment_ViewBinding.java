/*
 * Connects AnswerFailDialogFragment's message text and confirm button to the views in its layout,
 * and clears them again. Each lookup fails if the id is absent or has another type, and the target
 * is kept for unbind.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerFailDialogFragment_ViewBinding implements Unbinder {
    private AnswerFailDialogFragment target;

    @UiThread
    public AnswerFailDialogFragment_ViewBinding(AnswerFailDialogFragment target, View source) {
        this.target = target;
        target.dialogAnswerFail = Utils.findRequiredViewAsType(source, R.id.dialog_answer_fail, "field 'dialogAnswerFail'", AppCompatTextView.class);
        target.callMain = Utils.findRequiredViewAsType(source, R.id.dialog_call_main, "field 'callMain'", AppCompatButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerFailDialogFragment target = this.target;
        // unbind works only once: after the target is nulled, a second call finds null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.dialogAnswerFail = null;
            target.callMain = null;
            return;
        }
    }
}
