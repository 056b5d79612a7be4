/*
 * Per-frame hook for APNG playback. Every frame cancels the node's timeout and reports progress.
 * Once a positive status, read as seconds, has elapsed since the callback's start time, it stops
 * the drawable.
 */
package chat.meme.inke.gift.show;

import com.github.sahasbhop.apngview.ApngDrawable;

/**
 * 逻辑
 * 1. 播放期间, 每收到一帧, 就取消播放超时
 * 2. 当动画播放起始时间超过定长时间(若有), 则直接结束
 */
class FrameChangeForwarder implements ApngDrawable.OnFrameChangeListener {
    final ApngAnimationCallback callback;
    final ApngDrawable drawable;

    @Override
    public void onFrameChanged(int index) {
        callback.playingFragment.unsubscribeQuietly(callback.playingFragment.timeoutSubscription);
        callback.playingFragment.onFrameProgress(callback.node, index);
        if (callback.node != null && callback.node.status > 0) {
            long now = System.currentTimeMillis();
            // The seconds are floored: with status 5, 4999 ms gives 4 and keeps playing, while
            // 5000 ms gives 5 and stops.
            if ((now - callback.startTime) / 1000L >= callback.node.status) {
                drawable.stop();
            }
        }
    }

    FrameChangeForwarder(ApngAnimationCallback callback, ApngDrawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }
}
