/*
 * Holds one integer hot-tab value behind a plain getter and setter.
 */
package chat.meme.inke.gift.guide;

import androidx.annotation.Keep;

@Keep
public class HotTab {
    int hottab;

    public int getHottab() {
        return hottab;
    }

    public void setHottab(int hottab) {
        this.hottab = hottab;
    }
}
