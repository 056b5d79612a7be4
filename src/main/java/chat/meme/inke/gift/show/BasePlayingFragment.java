/*
 * Plays a queue of gift animations, one node at a time, into a single image view inside a
 * ConstraintLayout. showNode takes a node from NodeManager, starts its optional audio and picks a
 * Fresco or APNG loader by URI. Each loader arms a seconds timeout and installs listeners that lay
 * out the view and cancel the timeout on frames. On stop, failure or timeout the listeners call
 * finishNode and then playNextNode, which advances the queue and calls showNode again. A null node
 * ends the chain by hiding the view and posting GiftPlayStateEvent(0). onDestroyView tears down
 * the shared state.
 */
package chat.meme.inke.gift.show;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import api.GiftSenderInfo;
import event.GiftPlayStateEvent;
import app.imageloader.ImageLoaderManager;
import app.scheduler.Schedulers;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.fenvonor.meme.common.image.ImageLoader;

import apng.ApngCallback;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import rx.android.schedulers.AndroidSchedulers;
import com.facebook.drawee.controller.BaseControllerListener;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;

/**
 * Registered as the NodeManager watcher from onViewCreated until onDestroyView; subclasses extend
 * it through onPrepareNode, onFrameProgress and onUnknownNode.
 */
public class BasePlayingFragment extends Fragment implements NodeManager.ChainNodeWatcher {
    /**
     * Set when showNode dispatches a node, and cleared by finishNode, the empty-queue branch and
     * the APNG error path; onNodeJoin reads it to decide whether to start playback.
     */
    protected volatile boolean mPlaying;
    /**
     * Created lazily by playAudio, reset and reused for later nodes, and released in
     * onDestroyView.
     */
    private MediaPlayer audioPlayer;
    /**
     * Path of the clip last handed to the player, added to its error and info logs.
     */
    private String currentAudioPath;

    /**
     * Inflated root; layoutAnimView reads its size and rewrites the anim view's constraints on it.
     */
    private ConstraintLayout rootLayout;
    private BigGiftAnimView baseAnimView;

    /**
     * Fresco loader for the anim view, built on the first WebP play with autoplay on and reused
     * after that.
     */
    private ImageLoader imageController;

    /**
     * Strong reference to the current APNG callback; the image loader receives it through a
     * SoftReference, which alone would not keep it reachable.
     */
    private ApngCallback animationListener;
    /**
     * Drawable of the node now showing, set when the APNG loads or the Fresco final image arrives.
     */
    Animatable currentAnimation;

    /**
     * Host activity when it implements LiveRoomCommunication, consulted for the gift panel docking
     * rule.
     */
    private @Nullable
    LiveRoomCommunication roomCommunication;
    /**
     * Deferred APNG finish posted by ApngStateForwarder, kept so onDestroyView can remove it from
     * the view queue.
     */
    Runnable pendingRunnable;
    /**
     * Per-node watchdog from scheduleTimeout; replaced for each node and cancelled by frames,
     * repeats, stops and failures.
     */
    Subscription timeoutSubscription;

    private void playApng(ChainNode<NodeExtension> node, String uri) {
        logPrePlay(node, "apng");

        clearImage();
        final long start = System.currentTimeMillis();
        //需要判断如果是一直需要播放的 apng，
        final int loopCount = node == null || node.status <= 0 ? 1 : Integer.MAX_VALUE;

        // The previous node's timer is cancelled before replacement so it cannot finish this node.
        if (timeoutSubscription != null) {
            unsubscribeQuietly(timeoutSubscription);
        }
        // The timeout length is node.flag in seconds.
        timeoutSubscription = scheduleTimeout(node.flag, node);

        // A fresh callback per node carries the node, path and start time to its forwarders.
        animationListener = new ApngAnimationCallback(this, getContext(), loopCount, node, start, uri);
        ImageLoaderManager.getInstance().displayImage(uri, baseAnimView, new SoftReference<>(animationListener));
    }

    /**
     * Plays a node's sound alongside its animation; preparation is asynchronous and the clip
     * starts in onPrepared.
     */
    private void playAudio(String path) {
        if (path == null) {
            return;
        }
        try {
            if (audioPlayer == null) {
                audioPlayer = new MediaPlayer();
                // Listeners are attached once, when the player is first created, and reused for
                // later clips.
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A prepare that completes after destruction must not start sound.
                        if (isFragmentDestroyed()) {
                            return;
                        }
                        try {
                            mp.start();
                        } catch (Throwable ignore) {
                        }
                    }
                });
                audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Error codes are mapped to readable labels for the log; unmatched values
                        // are logged as numbers.
                        String whatStr = null;
                        switch (what) {
                            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                                whatStr = "MEDIA_ERROR_SERVER_DIED";
                                break;
                            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                                whatStr = "MEDIA_ERROR_UNKNOWN";
                                break;
                            default:
                                whatStr = String.valueOf(what);
                                break;
                        }

                        String extraStr = null;
                        switch (extra) {
                            case -1004:
                                extraStr = "MEDIA_ERROR_IO";
                                break;
                            case -1007:
                                extraStr = "MEDIA_ERROR_MALFORMED";
                                break;
                            case -1010:
                                extraStr = "MEDIA_ERROR_UNSUPPORTED";
                                break;
                            case -110:
                                extraStr = "MEDIA_ERROR_TIMED_OUT";
                                break;
                            case Integer.MIN_VALUE:
                                extraStr = "MEDIA_ERROR_SYSTEM";
                                break;
                            default:
                                extraStr = String.valueOf(extra);
                                break;
                        }

                        KibanaLogBuilder.create("gift-anim")
                                .addRootInfo("sub-flow", "audio-player")
                                .addDetailInfo("flow-result", "error")
                                .addDetailInfo("anim-type", "audio")
                                .addDetailInfo("gift-local-path", currentAudioPath)
                                .addDetailInfo("what", whatStr)
                                .addDetailInfo("extra", extraStr)
                                .send();
                        return false;
                    }
                });
                audioPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        // Info events get the same labelling and are only logged.
                        String whatStr = null;
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                whatStr = "MEDIA_INFO_BUFFERING_START";
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                whatStr = "MEDIA_INFO_BUFFERING_END";
                                break;
                            case 703:
                                whatStr = "MEDIA_INFO_NETWORK_BANDWIDTH";
                                break;
                            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                                whatStr = "MEDIA_INFO_UNKNOWN";
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                whatStr = "MEDIA_INFO_VIDEO_RENDERING_START";
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                                whatStr = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                                break;
                            default:
                                whatStr = String.valueOf(what);
                                break;
                        }

                        String extraStr = null;
                        switch (extra) {
                            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                                extraStr = "MEDIA_INFO_BAD_INTERLEAVING";
                                break;
                            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                                extraStr = "MEDIA_INFO_METADATA_UPDATE";
                                break;
                            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                                extraStr = "MEDIA_INFO_NOT_SEEKABLE";
                                break;
                            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                                extraStr = "MEDIA_INFO_SUBTITLE_TIMED_OUT";
                                break;
                            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                                extraStr = "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
                                break;
                            default:
                                extraStr = String.valueOf(extra);
                                break;
                        }
                        KibanaLogBuilder.create("gift-anim")
                                .addRootInfo("sub-flow", "audio-player")
                                .addDetailInfo("flow-result", "info")
                                .addDetailInfo("anim-type", "audio")
                                .addDetailInfo("gift-local-path", currentAudioPath)
                                .addDetailInfo("what", whatStr)
                                .addDetailInfo("extra", extraStr)
                                .send();
                        return false;
                    }
                });
            } else {
                // A reused player is stopped if playing and reset, so setDataSource below is
                // called on an idle player.
                try {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer.reset();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
            // Recorded before setDataSource so the listener logs name this clip.
            currentAudioPath = path;
            audioPlayer.setDataSource(path);
            audioPlayer.prepareAsync();
        } catch (Throwable e) {
            // Any failure in creating or preparing is logged, and the animation goes on without
            // sound.
            KibanaLogBuilder.create("gift-anim")
                    .addRootInfo("sub-flow", "audio-player")
                    .addDetailInfo("flow-result", "info")
                    .addDetailInfo("anim-type", "audio")
                    .addDetailInfo("gift-local-path", path)
                    .addExceptionInfo(e)
                    .send();
        }
    }

    /**
     * Loads WebP or resource animations through Fresco; bindAnimatedDrawable wires completion once
     * the final image is set, while a load failure finishes the node and advances at once.
     */
    private void playWebp(final ChainNode node, final String path) {
        logPrePlay(node, "webp");
        clearImage();
        if (imageController == null) {
            imageController = ImageLoader.with(baseAnimView);
            imageController.autoPlayAnimations(true);
        }
        if (timeoutSubscription != null) {
            unsubscribeQuietly(timeoutSubscription);
        }
        timeoutSubscription = scheduleTimeout(node.flag, node);

        imageController.scaleType(ScalingUtils.ScaleType.FIT_XY)
                .listener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        currentAnimation = animatable;
                        bindAnimatedDrawable(node, animatable);
                    }

                    @Override
                    public void onFailure(String id, final Throwable throwable) {
                        super.onFailure(id, throwable);
                        logAnimError(throwable, path, "webp", "onFailure");
                        unsubscribeQuietly(timeoutSubscription);
                        finishNode(node);
                        playNextNode();
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        super.onIntermediateImageFailed(id, throwable);
                        logAnimError(throwable, path, "webp", "onIntermediateImageFailed");
                    }
                })
                .loadUri(Uri.parse(path));
    }

    /**
     * Only AnimatedDrawable2 gets completion listeners; with any other animatable the node ends
     * through the timeout.
     */
    private void bindAnimatedDrawable(final ChainNode<NodeExtension> node, Animatable animatable) {
        if (animatable instanceof AnimatedDrawable2) {
            final long start = System.currentTimeMillis();
            AnimatedDrawable2 anim = (AnimatedDrawable2) animatable;
            // Loop count is read once at bind time for the last-frame check below.
            final int count = anim.getLoopCount();
            layoutAnimView(anim, node, false);
            anim.setAnimationListener(new BaseAnimationListener() {
                boolean stopped = false;

                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                    super.onAnimationFrame(drawable, frameNumber);
                    BasePlayingFragment.this.onFrameProgress(node, frameNumber);
                    // Each frame shows playback is alive, so the watchdog is dropped.
                    unsubscribeQuietly(timeoutSubscription);
                    // A positive status is a seconds limit: with status 3, a frame 3200 ms after
                    // binding gives 3 and stops the drawable.
                    if (node != null && node.status > 0) {
                        long now = System.currentTimeMillis();
                        if ((now - start) / 1000L >= node.status) {
                            drawable.stop();
                            return;
                        }
                    }
                    // With count 1 and 10 frames the test becomes frameNumber >= 9, so the
                    // drawable stops on frame 9; a count of 0 skips this check.
                    if (count != 0) {
                        if (frameNumber * count >= drawable.getFrameCount() * count - 1) {
                            drawable.stop();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                    super.onAnimationRepeat(drawable);
                    unsubscribeQuietly(timeoutSubscription);
                    // A loop count of 0 is stopped at its first repeat, so it plays one pass.
                    if (drawable.getLoopCount() == 0) {
                        drawable.stop();
                    }
                }

                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {
                    super.onAnimationStart(drawable);
                    notifyStart(node);
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                    super.onAnimationStop(drawable);
                    // The flag makes finishing and advancing run once for this drawable even if
                    // stop is reported again.
                    if (stopped) {
                        return;
                    }
                    stopped = true;
                    unsubscribeQuietly(timeoutSubscription);
                    finishNode(node);
                    playNextNode();
                }
            });
        }
    }

    /**
     * Releases and forgets the player so the next playAudio builds a new one.
     */
    private void releaseAudioPlayer() {
        if (audioPlayer == null) {
            return;
        }
        try {
            audioPlayer.release();
        } catch (Throwable ignored) {
        }
        audioPlayer = null;
    }

    /**
     * Shared error log for the Fresco listeners and ApngAnimationCallback; scene names the
     * callback that failed.
     */
    final void logAnimError(Throwable throwable, String uri, String animType, String scene) {
        KibanaLogBuilder.create("gift-anim")
                .addRootInfo("sub-flow", "gift-player")
                .addDetailInfo("flow-result", "error")
                .addDetailInfo("anim-type", animType)
                .addDetailInfo("gift-local-path", uri)
                .addExceptionInfo(scene, throwable)
                .send();
    }

    /**
     * Sizes and docks the anim view for a drawable by rebuilding constraints from the root's
     * current set.
     */
    final void layoutAnimView(Drawable drawable, ChainNode<NodeExtension> node, boolean reset) {
        int con_width = rootLayout.getWidth();
        int con_height = rootLayout.getHeight();

        int dr_width = drawable.getIntrinsicWidth();
        int dr_height = drawable.getIntrinsicHeight();

        String scaleBy = "unknown";
        String dockHorizontal = "center";
        String dockVertical = "center";

        // Cloning and then clearing only the anim view leaves the other children's constraints
        // untouched.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.clear(R.id.base_anim_view);

        // Before layout, or without an intrinsic size, the view wraps its content and is centered;
        // this also keeps applySize from dividing by zero.
        if (con_height <= 0 || con_width <= 0 || dr_width <= 0 || dr_height <= 0) {
            applySize(set, scaleBy, con_width, con_height, dr_width, dr_height, null);
            applyAlignment(set, dockHorizontal, dockVertical);
            set.applyTo(rootLayout);
            return;
        }

        // Reset fills the container width and docks to the bottom, ignoring the node's settings.
        if (reset) {
            scaleBy = "width";
            dockHorizontal = "center";
            dockVertical = "bottom";
            applySize(set, scaleBy, con_width, con_height, dr_width, dr_height, null);
            applyAlignment(set, dockHorizontal, dockVertical);
            set.applyTo(rootLayout);
            return;
        }

        // Portrait uses the node's scale mode, and landscape scales by height.
        scaleBy = node.scaleBy;
        final boolean portrait = isPortrait();
        if (!portrait) {
            //横屏，固定高度
            scaleBy = "height";
        }

        // The node's legacyDock size is used only by the specific scale mode.
        applySize(set, scaleBy, con_width, con_height, dr_width, dr_height, node.legacyDock);
        dockHorizontal = node.dockHorizontal;
        dockVertical = node.dockVertical;
        // With the gift panel open in portrait, the current user's own combo gift is docked to the
        // top unless it is a text or face gift.
        if (portrait && roomCommunication != null && roomCommunication.isGiftPanelShown()
                && !TextUtils.equals(dockVertical, "top")) {
            //礼物面板显示时，自己送出的连击礼物动画停靠顶部
            NodeExtension extension = node.extension;
            if (extension instanceof GiftSenderInfo) {
                GiftSenderInfo giftInfo = (GiftSenderInfo) extension;
                if (giftInfo.giftItem != null
                        && giftInfo.userId == UserManager.getUid()
                        && giftInfo.giftItem.isCombo()
                        && !giftInfo.giftItem.isTextGift()
                        && !giftInfo.giftItem.isFaceGift()) {
                    dockVertical = "top";
                }
            }
        }
        applyAlignment(set, dockHorizontal, dockVertical);

        set.applyTo(rootLayout);
    }

    /**
     * Arms a one-shot watchdog of flag seconds, or 6 when flag is zero or negative; unless
     * cancelled first, it finishes the node and advances on the main thread.
     */
    private Subscription scheduleTimeout(long flag, final ChainNode<NodeExtension> node) {
        if (flag <= 0) {
            flag = 6L;
        }
        return Observable.timer(flag, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // A timer that fires after destruction or detach does nothing.
                        if (isFragmentDestroyed() || isDetached()) {
                            return;
                        }
                        finishNode(node);
                        playNextNode();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Stops without releasing, so the player can be reused for the next clip.
     */
    private void stopAudio() {
        if (audioPlayer == null) {
            return;
        }
        try {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Null and already-cancelled subscriptions are accepted, so callers can call it repeatedly.
     */
    final void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /*
     * 检查当前动画是否仍在播放（未到最后一帧）
     */
    private boolean checkAnimationRunning() {
        // isRunning can stay true while the drawable rests on its final frame, so each known type
        // is also checked for frames left.
        boolean running = currentAnimation != null && currentAnimation.isRunning();
        if (running) {
            String type = null;
            try {
                if (currentAnimation instanceof AnimatedDrawable2) {
                    type = "webp";
                    final Field mLastDrawnFrameNumber = currentAnimation.getClass().getDeclaredField("mLastDrawnFrameNumber");
                    mLastDrawnFrameNumber.setAccessible(true);
                    int lastDrawnFrameNumber = mLastDrawnFrameNumber.getInt(currentAnimation);
                    // Reads Fresco's private last-drawn frame by reflection: with 10 frames, last
                    // drawn 8 leaves 2 and counts as running, while last drawn 9 leaves 1 and does
                    // not.
                    running = ((AnimatedDrawable2) currentAnimation).getFrameCount() - lastDrawnFrameNumber > 1;
                } else if (currentAnimation instanceof ApngDrawable) {
                    type = "apng";
                    ApngDrawable apngDrawable = (ApngDrawable) currentAnimation;
                    // An APNG counts as running until its current frame is the last index.
                    running = apngDrawable.getCurrentFrame() != apngDrawable.getLastFrameIndex();
                }
                if (!running) {
                    KibanaLogBuilder.create("gift-anim-seq")
                            .addRootInfo("sub-flow", "checkAnimationRunning")
                            .addDetailInfo("flow-result", "keep going")
                            .addDetailInfo("result-msg", "AnimatedDrawable2 running but last drawn frame is last frame of animation")
                            .addDetailInfo("anim-type", type)
                            .send();
                }
            } catch (Exception e) {
                // If the check throws before a frame count is read, the isRunning result stands.
                Log.w(BasePlayingFragment.class.getSimpleName(), "checkAnimationRunning: ", e);
            }
        }
        return running;
    }

    @NonNull
    private String addFilePrefix(String uri) {
        if (!uri.startsWith("file://")
                && !uri.startsWith("assets://")
                && !uri.startsWith("android.resource://")
                && !uri.startsWith("http://")
                && !uri.startsWith("https://")) {
            uri = "file://" + uri;
        }
        return uri;
    }

    /**
     * Null or unrecognised docking values center the view on that axis.
     */
    private void applyAlignment(ConstraintSet set, String h, String v) {
        if (v == null) {
            v = "center";
        }
        if (h == null) {
            h = "center";
        }
        switch (v) {
            case "top":
                set.connect(R.id.base_anim_view, 3, 0, 3);
                break;
            case "bottom":
                set.connect(R.id.base_anim_view, 4, 0, 4);
                break;
            case "center":
            default:
                set.centerVertically(R.id.base_anim_view, 0);
                break;
        }
        switch (h) {
            case "left":
                set.connect(R.id.base_anim_view, 6, 0, 6);
                break;
            case "right":
                set.connect(R.id.base_anim_view, 7, 0, 7);
                break;
            case "center":
            default:
                set.centerHorizontally(R.id.base_anim_view, 0);
                break;
        }
    }

    /**
     * Turns a scale mode into constraint sizes; width keeps the aspect ratio against the container
     * width, so a 1080 container and a 750x1334 image give height 1080*1334/750 = 1920 with width
     * -1, and height mirrors this.
     */
    private void applySize(ConstraintSet set, String scaleBy, int constraintWidth, int constraintHeight, int imageWidth, int imageHeight, GiftSize size) {
        // A null mode means the drawable's intrinsic pixel size.
        if (scaleBy == null) {
            scaleBy = "original";
        }
        switch (scaleBy) {
            case "width":
                imageHeight = constraintWidth * imageHeight / imageWidth;
                imageWidth = -1;
                break;
            case "height":
                imageWidth = constraintHeight * imageWidth / imageHeight;
                imageHeight = -1;
                break;
            case "original":
                break;
            case "fit":
                imageHeight = imageWidth = -1;
                break;
            // specific uses the given GiftSize, or wraps content when none is passed.
            case "specific":
                if (size != null) {
                    imageWidth = size.width;
                    imageHeight = size.height;
                } else {
                    imageWidth = imageHeight = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                }
                break;
            case "unknown":
            default:
                imageWidth = imageHeight = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                break;
        }
        set.constrainWidth(R.id.base_anim_view, imageWidth);
        set.constrainHeight(R.id.base_anim_view, imageHeight);
    }

    /**
     * Starts one node after guarding against a missing view or destroyed fragment, then dispatches
     * it by URI type.
     */
    private void showNode(ChainNode<NodeExtension> node) {
        if (baseAnimView == null || isFragmentDestroyed()) {
            KibanaLogBuilder.create("gift-anim")
                    .addRootInfo("sub-flow", "gift-player")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("result-msg", "mBaseAnimView is " + (baseAnimView != null ? "not null" : null) + ", " + "fragment is destroyed = " + isFragmentDestroyed())
                    .send();
            return;
        }
        // Null means the queue is exhausted: the view is hidden and cleared, and
        // GiftPlayStateEvent(0) is posted.
        if (node == null) {
            baseAnimView.setVisibility(View.GONE);
            //清除 drawable
            try {
                baseAnimView.setImageDrawable(null);
            } catch (Exception ignore) {
            }
            mPlaying = false;
            EventBus.getDefault().post(new GiftPlayStateEvent(0));
            KibanaLogBuilder.create("gift-anim")
                    .addRootInfo("sub-flow", "gift-player")
                    .addDetailInfo("flow-result", "finish")
                    .addDetailInfo("result-msg", "no more gift animation")
                    .send();
            return;
        }
        // A node without an animation is skipped by advancing to the next one.
        if (TextUtils.isEmpty(node.animationPayload)) {
            KibanaLogBuilder.create("gift-anim")
                    .addRootInfo("sub-flow", "gift-player")
                    .addDetailInfo("flow-result", "ignore")
                    .addDetailInfo("result-msg", "animationPayload is empty")
                    .send();
            playNextNode();
            return;
        }

        onPrepareNode(node, baseAnimView);

        // The flag and visibility are set before the loader starts, so onNodeJoin sees this node
        // as active.
        mPlaying = true;
        baseAnimView.setVisibility(View.VISIBLE);
        // The animation URI gets a file prefix when bare, and audio starts before the animation
        // loader.
        String animationUri = addFilePrefix(node.animationPayload);
        if (!TextUtils.isEmpty(node.audioPayload)) {
            final String audioPath = addFilePrefix(node.audioPayload);
            playAudio(audioPath);
        }

        // Drops the previous APNG callback's strong reference; playApng sets a new one.
        animationListener = null;
        // Suffix checks come first, so a resource URI ending in .png still takes the APNG path.
        if (isWebp(animationUri)) {
            playWebp(node, animationUri);
        } else if (isPng(animationUri)) {
            try {
                playApng(node, animationUri);
            } catch (Exception e) {
                StreamingApplication.getInstance2().configureSdkFlags();
            }
        } else if (isResourceUri(animationUri)) {
            playWebp(node, animationUri);
        } else {
            logPrePlay(node, "unknown");
            boolean used = onUnknownNode(node, baseAnimView);
            // When the handler does not consume the node, playback moves on.
            if (!used) {
                playNextNode();
            }
        }
    }

    public void stopCurrentAnimation() {
        // Acts only on a visible, playing animation; no finishNode is called here.
        if (!isAnimationVisible()) {
            return;
        }
        if (currentAnimation != null) {
            currentAnimation.stop();
        }
    }

    public boolean isPortrait() {
        // Defaults to portrait when there is no activity or the lookup throws.
        if (getActivity() != null) {
            try {
                return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * @return 返回值代表该 node 是否会被消费，不需要继续 play 下一个了
     */
    protected boolean onUnknownNode(@NonNull ChainNode<NodeExtension> node, BigGiftAnimView baseAnimView) {
        // The default logs and finishes the node, then returns false so showNode advances;
        // returning true stops showNode from advancing.
        KibanaLogBuilder.create("gift-anim")
                .addRootInfo("sub-flow", "gift-player")
                .addDetailInfo("flow-result", "ignore")
                .addDetailInfo("result-msg", "unknown node")
                .addDetailInfo("node-payload", node.animationPayload)
                .send();
        finishNode(node);
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LiveRoomCommunication) {
            roomCommunication = (LiveRoomCommunication) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KibanaLogBuilder.create("gift-anim")
                .addRootInfo("sub-flow", "gift-player")
                .addDetailInfo("flow-result", "onDestroyView")
                .send();
        // Watching stops and the queues are emptied first so no new node starts; then the posted
        // APNG finish is dropped, APNG listeners are detached, the timer is cancelled and audio is
        // released.
        NodeManager.getInstance().unregisterWatcher();
        NodeManager.getInstance().reset();
        GiftPendingQueue.getInstance().clearPending();
        // The posted finish would otherwise advance the queue after the view is gone.
        if (pendingRunnable != null && getView() != null) {
            getView().removeCallbacks(pendingRunnable);
        }
        if (currentAnimation instanceof ApngDrawable) {
            ((ApngDrawable) currentAnimation).setOnApngStateListener(null);
            ((ApngDrawable) currentAnimation).setOnFrameChangeListener(null);
        }
        currentAnimation = null;
        animationListener = null;
        unsubscribeQuietly(timeoutSubscription);
        releaseAudioPlayer();
    }

    @Override
    public void onNodeJoin() {
        // Called by NodeManager when a node is added; ignored without a view or after destruction.
        if (baseAnimView == null || isFragmentDestroyed()) {
            Log.w(BasePlayingFragment.class.getSimpleName(), "onNodeJoin() ignore animation reason :" + "mBaseAnimView = " + baseAnimView + " , isDestroyed() = " + isFragmentDestroyed());
            KibanaLogBuilder.create("gift-anim-seq")
                    .addRootInfo("sub-flow", "onNodeJoin")
                    .addDetailInfo("flow-result", "ignore")
                    .addDetailInfo("result-msg", "mBaseAnimView is " + (baseAnimView != null ? "not null" : null) + ", " + "fragment is destroyed = " + isFragmentDestroyed())
                    .send();
            return;
        }
        // Playback restarts from the head when idle or hidden, or when the current drawable is
        // parked on its last frame; otherwise the running node's finish path takes over.
        if (!mPlaying || baseAnimView.getVisibility() != View.VISIBLE || !checkAnimationRunning()) {
            showNode(NodeManager.getInstance().peekHead());
        } else {
            KibanaLogBuilder.create("gift-anim-seq")
                    .addRootInfo("sub-flow", "onNodeJoin")
                    .addDetailInfo("flow-result", "ignore")
                    .addDetailInfo("result-msg", "mBaseAnimView is " + (baseAnimView != null ? "not null" : null) + ", " + "mPlaying = " + mPlaying)
                    .send();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseAnimView = view.findViewById(R.id.base_anim_view);
        KibanaLogBuilder.create("gift-anim")
                .addRootInfo("sub-flow", "gift-player")
                .addDetailInfo("flow-result", "onViewCreated")
                .addDetailInfo("flow-msg", toString())
                .send();
        // The head is shown before registering, so a join that arrives afterwards finds mPlaying
        // already set.
        showNode(NodeManager.getInstance().peekHead());
        NodeManager.getInstance().registerWatcher(this);
    }

    protected boolean isFragmentDestroyed() {
        Lifecycle.State state;
        // INITIALIZED, the state before onCreate, also counts as destroyed.
        return (state = getLifecycle().getCurrentState()) == Lifecycle.State.DESTROYED
                || state == Lifecycle.State.INITIALIZED;
    }

    public boolean isAnimationVisible() {
        if (baseAnimView == null) {
            return false;
        }
        return baseAnimView.getVisibility() == View.VISIBLE && mPlaying;
    }

    @Override
    public String toString() {
        String activityString = getActivity() != null ? getActivity().toString() : null;
        return super.toString() + "##" + activityString;
    }

    protected void notifyStart(ChainNode<NodeExtension> node) {
        // Signals the node's play callback that playback started; called from the Fresco and APNG
        // start listeners.
        if (node != null && node.onPlayCallback != null) {
            node.onPlayCallback.onCallBackStatus(3);
        }
    }

    protected void finishNode(ChainNode<NodeExtension> node) {
        // Ends a node without advancing: hides the view, reports completion to the node's
        // callback, clears the flag and stops audio; callers pair it with playNextNode.
        if (baseAnimView != null) {
            this.baseAnimView.setVisibility(View.GONE);
        }
        if (node != null && node.onPlayCallback != null) {
            node.onPlayCallback.onCallBackStatus(2);
        }
        mPlaying = false;
        stopAudio();
    }

    /**
     * Hook called on every Fresco or APNG frame; empty here.
     */
    protected void onFrameProgress(ChainNode<NodeExtension> node, int frame) {

    }

    /**
     * Hook run before each node is dispatched; empty here.
     */
    protected void onPrepareNode(ChainNode<NodeExtension> node, BigGiftAnimView baseAnimView) {
    }

    private void logPrePlay(ChainNode<NodeExtension> node, String type) {
        KibanaLogBuilder.create("gift-anim")
                .addRootInfo("sub-flow", "pre-play")
                .addDetailInfo("anim-type", type)
                .addDetailInfo("node-dump", node == null ? null : node.toDebugJson())
                .send();
    }

    private void clearImage() {
        // Clears the previous node's drawable before a new load.
        baseAnimView.setImageDrawable(null);
    }

    private boolean isResourceUri(String uri) {
        return uri != null && uri.startsWith("android.resource://");
    }

    private boolean isPng(String uri) {
        return hasSuffix(uri, ".png");
    }

    private boolean isWebp(String uri) {
        return hasSuffix(uri, ".webp");
    }

    @Override
    public boolean isAvailable() {
        // Watcher check that the view exists and the fragment is not destroyed.
        return baseAnimView != null && !isFragmentDestroyed();
    }

    protected boolean hasSuffix(String target, String suffix) {
        // Matches the exact suffix or its all-uppercase form, so .PNG matches but .Png does not.
        return target != null && (target.endsWith(suffix) || target.endsWith(suffix.toUpperCase()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root must be a ConstraintLayout, since layoutAnimView constrains the anim
        // view within it.
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_base_gift_playing, container, false);
        return rootLayout;
    }

    protected void playNextNode() {
        // Shows whatever the queue advances to; a null result ends the chain.
        showNode(NodeManager.getInstance().advance());
    }
}
