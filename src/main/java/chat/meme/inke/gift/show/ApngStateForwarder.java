/*
 * Relays APNG start and stop for one node. Start notifies the node's play callback. Stop detaches
 * this listener and posts a StopRetryRunnable, which later runs the callback's finish path.
 */
package chat.meme.inke.gift.show;

import com.github.sahasbhop.apngview.ApngDrawable;

/**
 * APNG 播放状态回调，播放结束后推进到下一个动画
 */
class ApngStateForwarder implements ApngDrawable.OnApngStateListener {
    final ApngAnimationCallback callback;
    final ApngDrawable drawable;

    @Override
    public void onApngStart() {
        callback.playingFragment.notifyStart(callback.node);
    }

    @Override
    public void onApngStop() {
        // Detached first so later state reports from this drawable no longer reach this forwarder.
        drawable.setOnApngStateListener(null);
        // Without a fragment view there is no queue to post to, so nothing is posted.
        if (callback.playingFragment.getView() == null) {
            return;
        }
        //投递到视图消息队列中再结束当前动画
        callback.playingFragment.pendingRunnable = new StopRetryRunnable(this);
        callback.playingFragment.getView().post(callback.playingFragment.pendingRunnable);
    }

    ApngStateForwarder(ApngAnimationCallback callback, ApngDrawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }
}
