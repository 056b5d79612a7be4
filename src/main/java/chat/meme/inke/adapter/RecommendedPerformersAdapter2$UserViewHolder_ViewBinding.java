/*
 * Connects a UserViewHolder to its layout. Each annotated field is looked up by id in the source
 * view and cast to its type, and the follow and root views get debounced click listeners that call
 * followPerson and click. unbind clears the fields and both listeners, and it may run only once: a
 * second call throws IllegalStateException.
 */
package chat.meme.inke.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class RecommendedPerformersAdapter2$UserViewHolder_ViewBinding implements Unbinder {
  private RecommendedPerformersAdapter2.UserViewHolder target;

  private View favorClickView;

  private View rootClickView;

  @UiThread
  public RecommendedPerformersAdapter2$UserViewHolder_ViewBinding(
      final RecommendedPerformersAdapter2.UserViewHolder target, View source) {
    this.target = target;

    View view;
    // A lookup throws, naming the field, if the id is missing or the view has another type.
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.name, "field 'userName'", TextView.class);
    // The follow view is kept in favorClickView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'favorView' and method 'followPerson'");
    target.favorView = Utils.castView(view, R.id.add_favor, "field 'favorView'", FollowAnimView.class);
    favorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followPerson();
      }
    });
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleView'", TextView.class);
    target.liveStateView = Utils.findRequiredViewAsType(source, R.id.live_state, "field 'liveStateView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root_view, "method 'click'");
    rootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendedPerformersAdapter2.UserViewHolder target = this.target;
    // target doubles as the bound flag, and null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portrait = null;
    target.userName = null;
    target.favorView = null;
    target.genderView = null;
    target.levelView = null;
    target.titleView = null;
    target.liveStateView = null;

    favorClickView.setOnClickListener(null);
    favorClickView = null;
    rootClickView.setOnClickListener(null);
    rootClickView = null;
  }
}
