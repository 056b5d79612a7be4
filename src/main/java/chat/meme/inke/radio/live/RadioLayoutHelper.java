package chat.meme.inke.radio.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Layout changes a room makes when it turns into a radio room: the reaction panel takes the
 * height its constraints give it (match-constraint) instead of wrapping its content.
 */
public class RadioLayoutHelper {

    public static void setMatchConstraintHeight(View reactionPanel) {
        if (reactionPanel == null) {
            return;
        }
        ViewGroup.LayoutParams lp = reactionPanel.getLayoutParams();
        if (lp instanceof ConstraintLayout.LayoutParams) {
            lp.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            reactionPanel.setLayoutParams(lp);
        }
    }

    public static void adjustReactionPanel(View reactionPanel) {
        setMatchConstraintHeight(reactionPanel);
    }
}
