/*
 * RTM payload holding only the current score, which updateProgress applies to the saved task list.
 */
package chat.meme.inke.live.operate.KrishnaRaasleela;

import androidx.annotation.Keep;

@Keep
public class UpdateData {
    long curScore;
}
