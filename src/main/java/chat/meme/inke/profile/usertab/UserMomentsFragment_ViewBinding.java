/*
 * Fills the fragment's four @BindView fields from the inflated view. Utils.findRequiredViewAsType
 * throws if an id is missing or has the wrong type, and unbind sets them back to null.
 */
package chat.meme.inke.profile.usertab;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.infrastructure.ui.EmptyTipsLayout;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class UserMomentsFragment_ViewBinding extends BaseFragment_ViewBinding {

  private UserMomentsFragment target;

  @UiThread
  public UserMomentsFragment_ViewBinding(UserMomentsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emptyTipsLayout = Utils.findRequiredViewAsType(source, R.id.emptyTipsLayout, "field 'emptyTipsLayout'", EmptyTipsLayout.class);
    target.emptyTipsText = Utils.findRequiredViewAsType(source, R.id.empty_tips_text, "field 'emptyTipsText'", TextView.class);
    target.momentListView = Utils.findRequiredViewAsType(source, R.id.moments_list, "field 'momentListView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserMomentsFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyTipsLayout = null;
    target.emptyTipsText = null;
    target.momentListView = null;
    target.smartRefreshLayout = null;

    super.unbind();
  }
}
