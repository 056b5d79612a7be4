/*
 * Butter Knife binding for HomeGameMoreListFragment: it assigns the indicator, the pager and the
 * back image from the inflated layout. unbind sets those fields back to null and then runs the
 * base unbind.
 */
package chat.meme.inke.home.game;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

public class HomeGameMoreListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeGameMoreListFragment target;

  @UiThread
  public HomeGameMoreListFragment_ViewBinding(HomeGameMoreListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is missing or the view has another type.
    target.meMeMagicIndicator = Utils.findRequiredViewAsType(source, R.id.meme_indicator, "field 'meMeMagicIndicator'", MeMeMagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    HomeGameMoreListFragment target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meMeMagicIndicator = null;
    target.viewPager = null;
    target.backImage = null;

    super.unbind();
  }
}
