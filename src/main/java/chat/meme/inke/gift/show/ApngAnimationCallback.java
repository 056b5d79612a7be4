/*
 * Receives the load, error and finish events of one APNG gift node and drives the owning
 * BasePlayingFragment. A loaded drawable becomes the fragment's current animation and is laid out.
 * It also gets a frame forwarder and a state forwarder, which share this callback's node and start
 * time. Error and finish both cancel the node's timeout, finish the node and advance the queue.
 * Error also logs and clears the playing flag before advancing.
 */
package chat.meme.inke.gift.show;

import android.content.Context;

import com.github.sahasbhop.apngview.ApngDrawable;

import apng.ApngCallback;

/**
 * APNG 动态图加载与播放结束的回调
 */
class ApngAnimationCallback extends ApngCallback {
    private ApngDrawable.OnFrameChangeListener frameChangeListener;
    private ApngDrawable.OnApngStateListener apngStateListener;
    final BasePlayingFragment playingFragment;
    final ChainNode node;
    /**
     * Wall-clock start in milliseconds, used by FrameChangeForwarder to enforce the node's seconds
     * limit.
     */
    final long startTime;
    final String path;

    @Override
    protected void onApngLoaded(ApngDrawable drawable) {
        super.onApngLoaded(drawable);
        // Stored so stopCurrentAnimation, checkAnimationRunning and onDestroyView can reach this
        // drawable.
        playingFragment.currentAnimation = drawable;
        drawable.setKeepLastFrame(true);
        drawable.setOnFrameChangeListener(frameChangeListener = new FrameChangeForwarder(this, drawable));
        drawable.setOnApngStateListener(apngStateListener = new ApngStateForwarder(this, drawable));
        playingFragment.layoutAnimView(drawable, node, false);
    }

    @Override
    protected void onApngError(Throwable throwable) {
        super.onApngError(throwable);
        playingFragment.unsubscribeQuietly(playingFragment.timeoutSubscription);
        playingFragment.logAnimError(throwable, path, "apng", "onError");
        playingFragment.finishNode(node);
        playingFragment.mPlaying = false;
        playingFragment.playNextNode();
    }

    @Override
    protected void onApngFinished() {
        super.onApngFinished();
        playingFragment.unsubscribeQuietly(playingFragment.timeoutSubscription);
        playingFragment.finishNode(node);
        playingFragment.playNextNode();
    }

    ApngAnimationCallback(BasePlayingFragment playingFragment, Context context, int loopNumber, ChainNode node, long startTime, String path) {
        super(context, loopNumber);
        this.playingFragment = playingFragment;
        this.node = node;
        this.startTime = startTime;
        this.path = path;
    }
}
