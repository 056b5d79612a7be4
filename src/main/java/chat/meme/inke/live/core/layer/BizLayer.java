/*
 * Joins room lifecycle, Android lifecycle observing and event handling, plus an unregister hook.
 */
package chat.meme.inke.live.core.layer;

import androidx.lifecycle.LifecycleObserver;

public interface BizLayer extends LiveRoomLifecycle, LifecycleObserver, EventPipeline {
    void onUnRegister();
}
