/*
 * NestedScrollView subclass adding only a protected constructor that passes a null context and
 * null attributes.
 */
package chat.meme.inke.home.main.live;

import androidx.core.widget.NestedScrollView;

public class MainLiveScrollView extends NestedScrollView {
    protected MainLiveScrollView() {
        super(null, null);
    }
}
