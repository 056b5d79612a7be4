/*
 * Binds the medal detail fragment's icon, title, list and refresh-layout views by id on top of the
 * base fragment binding, and clears them on unbind. The base binding is set up first in the
 * constructor and released last in unbind.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class MedalDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MedalDetailFragment target;

  @UiThread
  public MedalDetailFragment_ViewBinding(MedalDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.medalIconView = Utils.findRequiredViewAsType(source, R.id.medal_icon_view, "field 'medalIconView'", MeMeDraweeView.class);
    target.medalTitleView = Utils.findRequiredViewAsType(source, R.id.medal_title_view, "field 'medalTitleView'", TextView.class);
    target.medalRecyclerView = Utils.findRequiredViewAsType(source, R.id.medal_user_recyclerView, "field 'medalRecyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.medal_user_refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MedalDetailFragment target = this.target;
    // A null target marks the binding as already released; a second unbind throws instead of
    // touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.medalIconView = null;
    target.medalTitleView = null;
    target.medalRecyclerView = null;
    target.smartRefreshLayout = null;

    super.unbind();
  }
}
