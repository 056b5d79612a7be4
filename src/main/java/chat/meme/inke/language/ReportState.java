/*
 * Holds one int, select; @Keep stops code shrinking from removing or renaming it.
 */
package chat.meme.inke.language;

import androidx.annotation.Keep;

@Keep
public class ReportState {

    public int select;
}
