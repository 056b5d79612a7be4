/*
 * Implements ViewBinding for a ScrollView-rooted layout, returning that ScrollView from getRoot
 * without a cast.
 */
package chat.meme.inke.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GameCricketAudioSettingBinding implements ViewBinding {
  @NonNull
  private ScrollView root;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }
}
