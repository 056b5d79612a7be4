/*
 * Holds a single switch flag; @Keep stops code shrinking from removing or renaming it.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

@Keep
public class TogglePush {
  public boolean switchStatus;

  public TogglePush() {
  }
}
