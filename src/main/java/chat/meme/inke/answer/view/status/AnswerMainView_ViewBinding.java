/*
 * Connects AnswerMainView to the topic layout. The constructor looks up the nine views by id,
 * checks their types and writes them into the view's fields, and unbind sets those fields back to
 * null.
 */
package chat.meme.inke.answer.view.status;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import chat.meme.inke.answer.widget.CountDownView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class AnswerMainView_ViewBinding implements Unbinder {
  private AnswerMainView target;

  @UiThread
  public AnswerMainView_ViewBinding(AnswerMainView target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the quoted field, when the id is missing or the view has a
    // different type.
    target.answerCurrentNumber = Utils.findRequiredViewAsType(source, R.id.answer_current_number, "field 'answerCurrentNumber'", AppCompatTextView.class);
    target.answerIssue = Utils.findRequiredViewAsType(source, R.id.answer_issue, "field 'answerIssue'", AppCompatTextView.class);
    target.answerTopicA = Utils.findRequiredViewAsType(source, R.id.answer_topic_a, "field 'answerTopicA'", AppCompatTextView.class);
    target.answerTopicB = Utils.findRequiredViewAsType(source, R.id.answer_topic_b, "field 'answerTopicB'", AppCompatTextView.class);
    target.answerTopicC = Utils.findRequiredViewAsType(source, R.id.answer_topic_c, "field 'answerTopicC'", AppCompatTextView.class);
    // Uses the same id name as AnswerCountDownView, but here it is looked up in this view's own
    // layout and must be a CountDownView.
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.answer_count_down, "field 'countDownView'", CountDownView.class);
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'resultLayout'", LinearLayout.class);
    target.resultImg = Utils.findRequiredViewAsType(source, R.id.result_img, "field 'resultImg'", AppCompatImageView.class);
    target.resultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'resultTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerMainView target = this.target;
    // Clearing target first means unbind works only once and a repeat throws; AnswerMainView
    // avoids the repeat with its unbound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view's fields are null, which is why AnswerMainView checks resultLayout
    // before it touches the views in presenter callbacks.
    target.answerCurrentNumber = null;
    target.answerIssue = null;
    target.answerTopicA = null;
    target.answerTopicB = null;
    target.answerTopicC = null;
    target.countDownView = null;
    target.resultLayout = null;
    target.resultImg = null;
    target.resultTv = null;
  }
}
