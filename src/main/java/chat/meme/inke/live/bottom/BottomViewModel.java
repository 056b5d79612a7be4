/*
 * Carries a bottom-bar update: the view id it concerns, its visibility, and an activity id set
 * only by the second constructor.
 */
package chat.meme.inke.live.bottom;

import androidx.annotation.Keep;

@Keep
public class BottomViewModel {
    public int id;
    public int visibility;
    public long actId;

    public BottomViewModel(int id, int visibility) {
        this.id = id;
        this.visibility = visibility;
    }

    public BottomViewModel(int visibility, long actId) {
        this.visibility = visibility;
        this.actId = actId;
    }
}
