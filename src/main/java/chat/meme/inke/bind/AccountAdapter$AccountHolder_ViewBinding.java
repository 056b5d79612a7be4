/*
 * ButterKnife view binding for the adapter's row holder. The constructor finds four required views
 * in the row and stores them in the holder's fields. unbind clears those fields again.
 */
package chat.meme.inke.bind;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class AccountAdapter$AccountHolder_ViewBinding implements Unbinder {
  private AccountAdapter.AccountHolder target;

  @UiThread
  public AccountAdapter$AccountHolder_ViewBinding(AccountAdapter.AccountHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the id is missing or the
    // view has another type.
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemBind = Utils.findRequiredViewAsType(source, R.id.item_bind_btn, "field 'itemBind'", TextView.class);
    target.bindNum = Utils.findRequiredViewAsType(source, R.id.bind_num, "field 'bindNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountAdapter.AccountHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIcon = null;
    target.itemName = null;
    target.itemBind = null;
    target.bindNum = null;
  }
}
