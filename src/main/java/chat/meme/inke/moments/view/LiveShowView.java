/*
 * RelativeLayout subclass whose only constructor is protected and passes a null context.
 */
package chat.meme.inke.moments.view;

import android.widget.RelativeLayout;

public class LiveShowView extends RelativeLayout {

    protected LiveShowView() {
        super(null);
    }
}
