/*
 * Wraps a single integer code read from a response; @Keep protects it from shrinking.
 */
package chat.meme.inke.bean;

import androidx.annotation.Keep;

@Keep
public class BizCode {
    public int code;
}
