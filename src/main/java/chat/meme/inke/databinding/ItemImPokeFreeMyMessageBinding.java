/*
 * Implements ViewBinding for one layout, with getRoot handing back the ConstraintLayout stored in
 * its one and only field, rootView.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 免费戳戳自己
 */
public final class ItemImPokeFreeMyMessageBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
