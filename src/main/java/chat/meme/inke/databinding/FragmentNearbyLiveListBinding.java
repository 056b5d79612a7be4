/*
 * Implements ViewBinding with a SmartRefreshLayout root; getRoot returns the private rootView
 * field and no child views are referenced.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentNearbyLiveListBinding implements ViewBinding {
  @NonNull
  private SmartRefreshLayout rootView;

  @NonNull
  @Override
  public SmartRefreshLayout getRoot() {
    return rootView;
  }
}
