/*
 * Implements ViewBinding with a SmartRefreshLayout as root, returned by getRoot from the private
 * rootView field alone.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentNearbyBinding implements ViewBinding {
  @NonNull
  private SmartRefreshLayout rootView;

  @NonNull
  @Override
  public SmartRefreshLayout getRoot() {
    return rootView;
  }
}
