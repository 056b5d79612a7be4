/*
 * Binds an inflated layout rooted in a SmartRefreshLayout to typed references for a banner, two
 * recycler views, empty-state views and two text views. bind looks each child up by resource id in
 * a fixed order and stops at the first absent one, reporting its resource name in a
 * NullPointerException. On success the private constructor stores every view in a final field, and
 * the root itself doubles as refreshLayout.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.view.ViewFinder;

public final class FragmentNewMallListBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final ConvenientBanner banner;

  @NonNull
  public final RecyclerView bgRecyclerView;

  @NonNull
  public final ImageView emptyStateView;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final RecyclerView recyclerViewExclusiveDrive;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatTextView tvGameExclusiveDrive;

  @NonNull
  public final AppCompatTextView tvMallBackground;

  private FragmentNewMallListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull ConvenientBanner banner, @NonNull RecyclerView bgRecyclerView,
      @NonNull ImageView emptyStateView, @NonNull LinearLayout layoutEmptyState,
      @NonNull RecyclerView recyclerViewExclusiveDrive, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull AppCompatTextView tvGameExclusiveDrive, @NonNull AppCompatTextView tvMallBackground) {
    this.rootView = rootView;
    this.banner = banner;
    this.bgRecyclerView = bgRecyclerView;
    this.emptyStateView = emptyStateView;
    this.layoutEmptyState = layoutEmptyState;
    this.recyclerViewExclusiveDrive = recyclerViewExclusiveDrive;
    this.refreshLayout = refreshLayout;
    this.tvGameExclusiveDrive = tvGameExclusiveDrive;
    this.tvMallBackground = tvMallBackground;
  }

  /**
   * Expects an already inflated view tree whose root is a SmartRefreshLayout; the root is cast
   * rather than looked up, so another root type throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public static FragmentNewMallListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block past the return to the error path, and
    // id always holds the id being searched, so the message names the first absent child; for
    // example, if bgRecyclerView is found but empty_state_View is not, id is R.id.empty_state_View
    // on exit.
    missingId: {
      // The banner field is filled from the view with id bannerExclusiveDrive, so the layout id
      // and field name differ.
      id = R.id.bannerExclusiveDrive;
      ConvenientBanner banner = (ConvenientBanner) ViewFinder.findChildById(rootView, R.id.bannerExclusiveDrive);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bgRecyclerView;
      RecyclerView bgRecyclerView = (RecyclerView) ViewFinder.findChildById(rootView, R.id.bgRecyclerView);
      if (bgRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_state_View;
      ImageView emptyStateView = (ImageView) ViewFinder.findChildById(rootView, R.id.empty_state_View);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.layoutEmptyState;
      LinearLayout layoutEmptyState = (LinearLayout) ViewFinder.findChildById(rootView, R.id.layoutEmptyState);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.recyclerViewExclusiveDrive;
      RecyclerView recyclerViewExclusiveDrive = (RecyclerView) ViewFinder.findChildById(rootView, R.id.recyclerViewExclusiveDrive);
      if (recyclerViewExclusiveDrive == null) {
        break missingId;
      }

      // No id is set because refreshLayout is the root itself, so the rootView and refreshLayout
      // fields reference the same object.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.tvGameExclusiveDrive;
      AppCompatTextView tvGameExclusiveDrive = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.tvGameExclusiveDrive);
      if (tvGameExclusiveDrive == null) {
        break missingId;
      }

      id = R.id.tvMallBackground;
      AppCompatTextView tvMallBackground = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.tvMallBackground);
      if (tvMallBackground == null) {
        break missingId;
      }

      return new FragmentNewMallListBinding((SmartRefreshLayout) rootView, banner, bgRecyclerView,
          emptyStateView, layoutEmptyState, recyclerViewExclusiveDrive, refreshLayout,
          tvGameExclusiveDrive, tvMallBackground);
    }
    // getResourceName converts the numeric id into its package:type/name form, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  @Override
  public SmartRefreshLayout getRoot() {
    return rootView;
  }
}
