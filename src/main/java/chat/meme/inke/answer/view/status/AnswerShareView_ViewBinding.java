/*
 * Binds AnswerShareView's recyclerView field: the constructor looks up the required
 * R.id.recyclerView in the source view, casts it to RecyclerView and stores it on the target, and
 * unbind clears that field and drops the target.
 */
package chat.meme.inke.answer.view.status;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerShareView_ViewBinding implements Unbinder {
    private AnswerShareView target;

    @UiThread
    public AnswerShareView_ViewBinding(AnswerShareView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerShareView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
