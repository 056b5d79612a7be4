/*
 * Exposes a TextView as this ViewBinding's root, with getRoot handing back the stored rootView
 * field unchanged.
 */
package chat.meme.inke.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewGoldDonateCongratsBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
