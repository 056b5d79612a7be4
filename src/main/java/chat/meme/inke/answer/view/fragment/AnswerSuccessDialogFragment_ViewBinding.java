/*
 * Fills the four view fields of the answer success sheet from its inflated layout and clears them
 * again on unbind. The sheet uses this after inflating dialog_answer_share.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import chat.meme.inke.answer.view.status.AnswerShareView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerSuccessDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by the first unbind.
   */
  private AnswerSuccessDialogFragment target;

  @UiThread
  public AnswerSuccessDialogFragment_ViewBinding(AnswerSuccessDialogFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class, and the message names the
    // field.
    target.answerShareBb = Utils.findRequiredViewAsType(source, R.id.answer_share_bb, "field 'answerShareBb'", AppCompatTextView.class);
    target.answerShareMoney = Utils.findRequiredViewAsType(source, R.id.answer_share_money, "field 'answerShareMoney'", AppCompatTextView.class);
    target.answerRecycleView = Utils.findRequiredViewAsType(source, R.id.answer_recycle_view, "field 'answerRecycleView'", AnswerShareView.class);
    target.callMainBtn = Utils.findRequiredViewAsType(source, R.id.dialog_call_main, "field 'callMainBtn'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerSuccessDialogFragment target = this.target;
    // Calling unbind a second time throws, which is why the sheet sets its unbinder to null after
    // using it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the sheet's view fields are null.
    target.answerShareBb = null;
    target.answerShareMoney = null;
    target.answerRecycleView = null;
    target.callMainBtn = null;
  }
}
