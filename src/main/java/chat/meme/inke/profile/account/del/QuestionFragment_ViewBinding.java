/*
 * Binds the question list and next button into QuestionFragment on top of the base fragment
 * bindings, and clears them on unbind.
 */
package chat.meme.inke.profile.account.del;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;

public class QuestionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private QuestionFragment target34;

  @UiThread
  public QuestionFragment_ViewBinding(QuestionFragment target34, View source) {
    // Base bindings are made first, then this screen's own views.
    super(target34, source);

    this.target34 = target34;

    target34.nextView = Utils.findRequiredView(source, R.id.question_next_view, "field 'nextView'");
    // The list is also checked as a RecyclerView, so a view of another type under that id fails at
    // bind time.
    target34.recyclerView = Utils.findRequiredViewAsType(source, R.id.question_list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestionFragment target34 = this.target34;
    // Unbinding twice throws; this screen's fields are cleared before the base unbind.
    if (target34 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target34 = null;

    target34.nextView = null;
    target34.recyclerView = null;

    super.unbind();
  }
}
