/*
 * Points AnswerActivity's container field at the activity_comm_container view and clears it again
 * on unbind. The constructor throws if that view is missing or is not a FrameLayout. Unbind may
 * run only once; a second call throws IllegalStateException.
 */
package chat.meme.inke.answer.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerActivity_ViewBinding implements Unbinder {
    private AnswerActivity target;

    @UiThread
    public AnswerActivity_ViewBinding(AnswerActivity target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.activity_comm_container, "field 'container'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}
