/*
 * Butter Knife binding for HomeGameMoreChildFragment: the constructor looks up the five bound
 * views in the inflated layout and assigns them to the fragment's fields. unbind sets those fields
 * back to null before the base binding's own unbind runs.
 */
package chat.meme.inke.home.game;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HomeGameMoreChildFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeGameMoreChildFragment target;

  @UiThread
  public HomeGameMoreChildFragment_ViewBinding(HomeGameMoreChildFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is missing, so the layout must contain each of these
    // views.
    target.rootView = Utils.findRequiredView(source, R.id.root_container_view, "field 'rootView'");
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_root_panel, "field 'emptyView'");
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_tips_text, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeGameMoreChildFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds the fragment.
    this.target = null;

    target.rootView = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyTextView = null;

    super.unbind();
  }
}
