/*
 * Extra activity callbacks: user-leave hint, configuration change, user interaction and window
 * size change.
 */
package chat.meme.inke.live.core.layer;

import android.content.res.Configuration;

public interface LifeCycleExtraLayer  {

    void onActivityUserLeaveHint();
    void onActivityConfigurationChanged(Configuration newConfig);
    void onActivityUserInteraction();
    void onPipWindowSizeChange(int width, int height);
}
