/*
 * Connects PhotoPreviewFragment's pager, app bar, check icon and bottom background view to the
 * inflated layout. It routes check-icon taps to onImageCheckClick through a debouncing listener
 * that ignores rapid repeat taps. A missing view id makes construction throw. unbind clears the
 * fields and the listener, then lets the base class clear its own bindings.
 */
package chat.meme.inke.moments.photo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.infrastructure.ui.MeMeAppBarLayout;

import com.chika.live.R;

public class PhotoPreviewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PhotoPreviewFragment target;

  /**
   * Only the check icon has a click listener, so it is the only view kept for unbind.
   */
  private View checkViewRef;

  @UiThread
  public PhotoPreviewFragment_ViewBinding(final PhotoPreviewFragment target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager.class);
    target.meMeAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'meMeAppBarLayout'", MeMeAppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.check_view, "field 'checkView' and method 'onImageCheckClick'");
    target.checkView = Utils.castView(view, R.id.check_view, "field 'checkView'", ImageView.class);
    checkViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageCheckClick();
      }
    });
    // The bottom background gets no listener, so no reference is kept for it.
    target.bottomNavBgView = Utils.findRequiredView(source, R.id.bottom_nav_bg, "field 'bottomNavBgView'");
  }

  @Override
  public void unbind() {
    PhotoPreviewFragment target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.meMeAppBarLayout = null;
    target.checkView = null;
    target.bottomNavBgView = null;

    // Detaching the listener releases its captured reference to the fragment.
    checkViewRef.setOnClickListener(null);
    checkViewRef = null;

    super.unbind();
  }
}
