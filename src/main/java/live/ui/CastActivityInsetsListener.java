/*
 * Routes window inset callbacks for a cast activity: original insets go to a bridge along with
 * this listener, and target sizes go to the activity's account view adjustment.
 */
package live.ui;

import androidx.core.graphics.Insets;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;

public final class CastActivityInsetsListener implements WindowInsetsHelper.OnWindowInsetsListener {
    public final CastActivity activity;

    public CastActivityInsetsListener(CastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOriginalInsets(Insets insets) {
        WindowInsetsBridge.onApplyWindowInsets(this, insets);
    }

    @Override
    public final void onTargetSize(int w, int h) {
        // Width and height are passed through unchanged.
        CastActivity.adjustAccountView(this.activity, w, h);
    }
}
