/*
 * Exposes a RankBannerView as this ViewBinding's root, with getRoot handing back the stored
 * rootView field unchanged.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.home.banner.customview.RankBannerView;

public final class ViewBannerRankBinding implements ViewBinding {
  @NonNull
  private RankBannerView rootView;

  @Override
  @NonNull
  public RankBannerView getRoot() {
    return rootView;
  }

}
