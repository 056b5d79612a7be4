/*
 * Connects AnswerReLoadView to its layout by finding the reload button by id, and clears that
 * field again on unbind. Clearing target first means unbind works only once; a second call throws
 * IllegalStateException.
 */
package chat.meme.inke.answer.view.status;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerReLoadView_ViewBinding implements Unbinder {
  private AnswerReLoadView target;

  @UiThread
  public AnswerReLoadView_ViewBinding(AnswerReLoadView target, View source) {
    this.target = target;

    target.reloadBtn = Utils.findRequiredViewAsType(source, R.id.reload_btn, "field 'reloadBtn'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerReLoadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reloadBtn = null;
  }
}
