/*
 * Implements ViewBinding for a RelativeLayout-rooted layout; getRoot returns the root and nothing
 * else is bound.
 */
package chat.meme.inke.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterRankingListBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
