/*
 * Finds the seven views ResurgenceFragment uses by id in the given root and assigns each to its
 * public field, cast to the expected type; unbind sets every one back to null. Every lookup is
 * required, so a layout missing any of these ids fails as soon as binding runs rather than later
 * on first use.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import chat.meme.inke.answer.view.status.AnswerShareView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ResurgenceFragment_ViewBinding implements Unbinder {
  private ResurgenceFragment target;

  @UiThread
  public ResurgenceFragment_ViewBinding(ResurgenceFragment target, View source) {
    this.target = target;

    target.invitationCode = Utils.findRequiredViewAsType(source, R.id.invitation_code, "field 'invitationCode'", AppCompatEditText.class);
    target.invitationConfirm = Utils.findRequiredViewAsType(source, R.id.invitation_confirm, "field 'invitationConfirm'", AppCompatTextView.class);
    target.invitationTips = Utils.findRequiredViewAsType(source, R.id.invitation_tips, "field 'invitationTips'", AppCompatTextView.class);
    target.myInvitationCode = Utils.findRequiredViewAsType(source, R.id.my_invitation_code, "field 'myInvitationCode'", AppCompatTextView.class);
    target.resurgenceCondition = Utils.findRequiredViewAsType(source, R.id.resurgence_condition, "field 'resurgenceCondition'", AppCompatTextView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", AppCompatButton.class);
    target.answerRecycleView = Utils.findRequiredViewAsType(source, R.id.resurgence_share_recycle, "field 'answerRecycleView'", AnswerShareView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResurgenceFragment target = this.target;
    // target doubles as the bound flag: it is cleared first, so a second call throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invitationCode = null;
    target.invitationConfirm = null;
    target.invitationTips = null;
    target.myInvitationCode = null;
    target.resurgenceCondition = null;
    target.confirmButton = null;
    target.answerRecycleView = null;
  }
}
