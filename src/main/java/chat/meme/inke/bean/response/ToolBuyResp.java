/*
 * Carries one integer code; @Keep stops shrinking from removing or renaming the class or field.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

@Keep
public class ToolBuyResp {
  public int code;
}
