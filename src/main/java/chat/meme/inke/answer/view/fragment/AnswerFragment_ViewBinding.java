/*
 * Binds AnswerFragment's five view fields to views found by id under a root view, checking each
 * for presence and type. unbind nulls the same fields and may run only once per binding instance.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import chat.meme.inke.cynedor.ui.PreviewFrameLayout;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerFragment_ViewBinding implements Unbinder {
    private AnswerFragment target;

    @UiThread
    public AnswerFragment_ViewBinding(AnswerFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted field
        // name appears in that error.
        target.answerContainer = Utils.findRequiredViewAsType(source, R.id.answer_container, "field 'answerContainer'", FrameLayout.class);
        target.answerNumber = Utils.findRequiredViewAsType(source, R.id.answer_number, "field 'answerNumber'", AppCompatTextView.class);
        target.closeFragment = Utils.findRequiredViewAsType(source, R.id.close_fragment, "field 'closeFragment'", AppCompatImageView.class);
        target.resurrectionNumber = Utils.findRequiredViewAsType(source, R.id.resurrection_number, "field 'resurrectionNumber'", AppCompatTextView.class);
        target.surfacePreview = Utils.findRequiredViewAsType(source, R.id.surface_preview_root, "field 'surfacePreview'", PreviewFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerFragment target = this.target;
        // The target is cleared before the fields, so a second call throws instead of repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, code reading these fields sees null, which the fragment's resurrectionNumber
        // null checks rely on.
        target.answerContainer = null;
        target.answerNumber = null;
        target.closeFragment = null;
        target.resurrectionNumber = null;
        target.surfacePreview = null;
    }
}
