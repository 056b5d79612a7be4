/*
 * Connects AnswerCountDownView to its layout. The constructor finds the countdown text view by id
 * and stores it in the field. unbind clears that field and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package chat.meme.inke.answer.view.status;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerCountDownView_ViewBinding implements Unbinder {
  private AnswerCountDownView target;

  @UiThread
  public AnswerCountDownView_ViewBinding(AnswerCountDownView target, View source) {
    this.target = target;

    target.answerCountDown = Utils.findRequiredViewAsType(source, R.id.answer_count_down, "field 'answerCountDown'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerCountDownView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerCountDown = null;
  }
}
