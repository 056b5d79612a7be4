/*
 * Wires the user photo tab's views into its fragment. The constructor looks up the empty-state
 * container, its text, the photo list and the pull-to-refresh layout in the given root view and
 * assigns them to the fragment's fields; unbind clears them again. The base binding is built first
 * and released last, so its views are set before these and cleared after them.
 */
package chat.meme.inke.profile.usertab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class UserPicFragment_ViewBinding extends BaseFragment_ViewBinding {
  private UserPicFragment target;

  @UiThread
  public UserPicFragment_ViewBinding(UserPicFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emptyTipsLayout = Utils.findRequiredViewAsType(source, R.id.emptyTipsLayout, "field 'emptyTipsLayout'", ViewGroup.class);
    target.emptyTipsText = Utils.findRequiredViewAsType(source, R.id.empty_tips_text, "field 'emptyTipsText'", TextView.class);
    target.photoListView = Utils.findRequiredViewAsType(source, R.id.photos_list_view, "field 'photoListView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    final UserPicFragment target = this.target;
    // A second unbind call fails here, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyTipsLayout = null;
    target.emptyTipsText = null;
    target.photoListView = null;
    target.smartRefreshLayout = null;

    super.unbind();
  }
}
