/*
 * ButterKnife view binding for the account security screen, built on top of the base fragment's
 * binding. It finds the list and the delete-account line and gives the line a debounced click that
 * calls deleteAccount. unbind clears both fields, detaches that listener, then lets the base
 * unbind its own views.
 */
package chat.meme.inke.bind;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class AccountSecurityFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AccountSecurityFragment target;

  private View deleteAccountLine;

  @UiThread
  public AccountSecurityFragment_ViewBinding(AccountSecurityFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.delete_account_line, "field 'deleteAccountView' and method 'deleteAccount'");
    target.deleteAccountView = view;
    // Keeps its own reference so unbind can still remove the listener after the target's field has
    // been nulled.
    deleteAccountLine = target.deleteAccountView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAccount();
      }
    });
  }

  @Override
  public void unbind() {
    AccountSecurityFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.deleteAccountView = null;

    deleteAccountLine.setOnClickListener(null);
    deleteAccountLine = null;

    // The base binding is unbound last, after this class's own views are cleared.
    super.unbind();
  }
}
