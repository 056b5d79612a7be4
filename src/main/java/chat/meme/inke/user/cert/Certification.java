/*
 * Response model with one boolean, isCerted; @Keep stops its name being shrunk away.
 */
package chat.meme.inke.user.cert;

import androidx.annotation.Keep;

@Keep
public class Certification {
    public boolean isCerted;
}
