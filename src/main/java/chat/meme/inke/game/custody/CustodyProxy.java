/*
 * Ties a GameCustodyBizLayer to an activity's lifecycle. The constructor registers this object as
 * an observer, and on ON_DESTROY the layer leaves the room and the observer is removed. The layer
 * reads its stream id from roomId on each call, so setRoomId should come before notifyLiveReady;
 * until then the id is 0.
 */
package chat.meme.inke.game.custody;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.inke.live.biz_layers.GameCustodyBizLayer;

public class CustodyProxy implements LifecycleObserver {

    private final Lifecycle lifecycle;
    private final GameCustodyBizLayer bizLayer;
    private long roomId;

    public CustodyProxy(FragmentActivity activity) {

        lifecycle = activity.getLifecycle();
        lifecycle.addObserver(this);

        bizLayer = new GameCustodyBizLayer(activity) {
            @Override
            protected long getStreamId2() {
                // Read at call time, so a later setRoomId changes what the layer sees.
                return roomId;
            }
        };
    }

    public void notifyLiveReady() {
        if(bizLayer != null) {
            bizLayer.onLiveReady(null, null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {

        if(bizLayer != null) {
            bizLayer.onLeaveRoom();
        }

        if(lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
