/*
 * Declares a FrameLayout subclass whose only constructor is protected.
 */
package chat.meme.inke.p2pchat.ui;

import android.widget.FrameLayout;

public class P2PUserOnLinePanelView extends FrameLayout {

    protected P2PUserOnLinePanelView() {
        super(null);
    }
}
