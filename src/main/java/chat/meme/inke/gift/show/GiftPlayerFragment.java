/*
 * Plays queued gift nodes on top of BasePlayingFragment and adds two features. First, a node whose
 * extension class has a renderer gets one created on first use by GiftRendererFactory; the
 * renderer is cached per class and receives the show, progress and reset events as the node is
 * prepared, advances and finishes. Second, a .bundle face-effect node for the casting host is sent
 * to FaceEffectManager instead of the animation view. The playing flag, a pending counter and a
 * 2.5 second hide timer track whether an effect is running. A rejected bundle is finished at once,
 * and the next node is played.
 */
package chat.meme.inke.gift.show;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import app.config.AppState;
import app.gift.text.GiftExtension;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.videosdk.video.FaceEffectManager;
import logging.KibanaFactory;
import toast.ToastUtils;

import com.chika.live.R;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GiftPlayerFragment extends BasePlayingFragment {

    /**
     * Set only while attached to an activity implementing LiveShowInterface; when it is null,
     * face-bundle handling is turned off.
     */
    private LiveShowInterface liveShowHost;

    // 房间类型
    private int roomType;
    // 表示是否正在播放礼物包
    private volatile boolean playing;
    /**
     * Counts bundles that arrived while one was playing; it is created lazily, so null means none
     * have been counted yet.
     */
    private AtomicInteger pendingCount;
    /**
     * Created once as a reference to resetPlaying, so the same instance can later be removed with
     * removeCallbacks.
     */
    private Runnable hideRunnable;
    /**
     * Holds one renderer per extension class, valid only for the current view because each was
     * initialised with that view's layout; cleared whenever a view is created or destroyed.
     */
    private final HashMap<Class<?>, GiftExtension> renderers = new HashMap<>();

    private void cancelHide(View view) {
        if (hideRunnable == null) return;
        if (view != null) {
            view.removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected boolean onUnknownNode(@NonNull ChainNode<NodeExtension> node, BigGiftAnimView view) {
        // A .bundle payload is treated as a face effect; only the casting host takes it over,
        // while other viewers fall back to the base handling.
        boolean isFaceEffect = hasSuffix(node.animationPayload, ".bundle");
        if (liveShowHost != null && liveShowHost.isCast() && isFaceEffect) {
            // The animation view is hidden because the face engine, not this view, renders the
            // effect.
            view.setVisibility(View.GONE);
            playFaceBundle(node);
            return true;
        }
        return super.onUnknownNode(node, view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LiveShowInterface) {
            liveShowHost = (LiveShowInterface) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A hide still posted on the old view is removed so it cannot reset the flag later.
        cancelHide(getView());
        renderers.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        liveShowHost = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Cleared before the base setup so no renderer initialised on an earlier view is reused.
        renderers.clear();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected boolean isFragmentDestroyed() {
        Lifecycle.State state = getLifecycle().getCurrentState();
        // INITIALIZED is the state before onCreate, so a fragment not yet created is treated like
        // a destroyed one.
        return state == Lifecycle.State.DESTROYED || state == Lifecycle.State.INITIALIZED;
    }

    @Override
    protected void onFrameProgress(ChainNode<NodeExtension> node, int currentProgress) {
        super.onFrameProgress(node, currentProgress);
        if (node.extension != null) {
            // Lookup is by exact runtime class, matching how onPrepareNode filled the cache.
            GiftExtension renderer = renderers.get(node.extension.getClass());
            if (renderer != null) {
                renderer.onProgress(node.extension, currentProgress);
            }
        }
    }

    @Override
    protected void finishNode(ChainNode<NodeExtension> node) {
        super.finishNode(node);
        if (node.extension != null) {
            GiftExtension renderer = renderers.get(node.extension.getClass());
            if (renderer != null) {
                // The renderer stays cached after reset, so the next node of the same class reuses
                // it.
                renderer.onReset(node.extension);
            }
        }
    }

    @Override
    protected void onPrepareNode(ChainNode<NodeExtension> node, BigGiftAnimView view) {
        super.onPrepareNode(node, view);
        // The draw handler is cleared before the null check, so a handler from the previous node
        // never carries over, even when there is no node.
        view.setDrawHandler(null);
        if (node == null) return;
        // 处理扩展类
        if (node.extension != null) {
            Class<?> clazz = node.extension.getClass();
            GiftExtension renderer = renderers.get(clazz);
            // A class for which the factory returns null is not cached, so the factory is asked
            // again each time such a node is prepared.
            if (renderer == null) {
                renderer = GiftRendererFactory.createRenderer(clazz);
                if (renderer != null) {
                    // The root view is cast to ConstraintLayout, so the fragment layout's root
                    // must be one.
                    renderer.onInit((ConstraintLayout) getView(), view);
                    renderers.put(clazz, renderer);
                }
            }
            if (renderer != null) {
                renderer.onShow(node.extension);
            }
        }
    }

    private void scheduleHide() {
        View view = getView();
        if (view == null) return;
        // Any earlier timer is removed so only the latest bundle's timeout is pending.
        cancelHide(view);
        if (hideRunnable == null) {
            // 超时后重置播放状态
            hideRunnable = this::resetPlaying;
        }
        // If no tracking callback cancels it within 2500 ms, resetPlaying clears the flag, so a
        // face engine that never reports back does not keep later bundles counted as pending.
        view.postDelayed(hideRunnable, 2500);
    }

    private void logFlowResult(String failedReason, String subFlowPayload) {
        KibanaLogBuilder.create("gift-anim")
                .addRootInfo("sub-flow", "gift-player")
                .addDetailInfo("flow-result", "ignore")
                .addDetailInfo("result-msg", failedReason)
                .addDetailInfo("anim-type", "face")
                .addDetailInfo("node-payload", subFlowPayload)
                .send();
    }

    private void playFaceBundle(@NonNull ChainNode<NodeExtension> node) {
        FaceEffectManager faceEffectManager = FaceEffectManager.getInstance(StreamingApplication.getInstance2());
        // If the face engine has no listener or the room type is unsupported, the node is logged,
        // finished and skipped so the queue moves on.
        if (!faceEffectManager.hasListener() || !isRoomTypeSupported()) {
            logFlowResult("face engine not available or room type disable [" + roomType + "]", node.animationPayload);
            finishNode(node);
            playNextNode();
            return;
        }
        String bundlePath = node.animationPayload;
        if (bundlePath == null) {
            logFlowResult("bundle is null", null);
            finishNode(node);
            playNextNode();
            return;
        }
        File bundleFile = new File(bundlePath);
        // Bundles must already be on disk; a missing file is skipped rather than downloaded.
        if (!bundleFile.exists()) {
            Log.e("BasePlayingFragment", "Please DO NOT send large un-downloaded resource to me, I will not download for your!");
            logFlowResult("bundle not exist", bundlePath);
            finishNode(node);
            playNextNode();
            return;
        }
        // The timer is armed before the busy check, so a bundle arriving during playback also
        // restarts the 2.5 second timeout.
        scheduleHide();
        // While an effect runs, a new bundle is only counted and logged; it is neither started nor
        // finished here. Two arrivals during one effect take the counter from null to 1 and then
        // to 2, and a counter at zero or below restarts at 1.
        if (playing) {
            if (pendingCount == null) {
                pendingCount = new AtomicInteger(1);
            } else if (pendingCount.get() <= 0) {
                pendingCount.set(1);
            } else {
                pendingCount.incrementAndGet();
            }
            KibanaFactory.createKibana("gift-anim")
                    .rootSubFlow("takeFaceBundle")
                    .rootFlowMsg("another bundle is playing")
                    .detailFlowMsg("pending bundle count " + (pendingCount == null ? 0 : pendingCount.get()))
                    .send();
            return;
        }
        // Marked busy before the effect starts, so another bundle arriving meanwhile is counted as
        // pending.
        playing = true;
        // The toast is built now but shown only from onTracking when it reports false.
        final Toast loadingToast = ToastUtils.makeText(getContext()
                , R.string.turntocamera, Toast.LENGTH_SHORT);
        FaceEffectManager.getInstance(StreamingApplication.getInstance2()).setGiftEffect(bundlePath, new FaceEffectManager.IFaceEffectCallback() {
            private long lastToastTime;
            int trackingFalseCount;

            @Override
            public void onEffectFinish() {
                KibanaFactory.createKibana("gift-anim")
                        .rootSubFlow("takeFaceBundle")
                        .detailSubFlow("onEffectFinish")
                        .detailFlowMsg("pending bundle count " + (pendingCount == null ? 0 : pendingCount.get()))
                        .send();
                // The flag and counter change before the destroyed check, so they are updated even
                // when the fragment is gone.
                playing = false;
                if (pendingCount != null) {
                    pendingCount.decrementAndGet();
                }
                if (isFragmentDestroyed()) return;
                View view = getView();
                if (view != null) {
                    cancelHide(view);
                    // Finishing and advancing are posted to the view rather than run inside the
                    // callback.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            finishNode(node);
                            // loadEffectItem runs only when no counted bundles remain. A counter
                            // at 2 drops to 1 on this finish and skips it; a counter at 1 reaches
                            // 0 and the call runs. A negative counter is clamped back to 0.
                            if (pendingCount == null || pendingCount.get() <= 0) {
                                if (pendingCount != null && pendingCount.get() < 0) {
                                    pendingCount.set(0);
                                }
                                playing = false;
                                FaceEffectManager.getInstance(StreamingApplication.getInstance2()).loadEffectItem();
                            }
                            if (loadingToast != null) {
                                loadingToast.cancel();
                            }
                            playNextNode();
                        }
                    });
                }
            }

            @Override
            public void onTrackStart() {
                // A new tracking start resets the count that caps the no-face log entries.
                trackingFalseCount = 0;
                KibanaFactory.createKibana("gift-anim")
                        .rootSubFlow("takeFaceBundle")
                        .detailSubFlow("onTrackStart")
                        .detailFlowMsg("pending bundle count " + (pendingCount == null ? 0 : pendingCount.get()))
                        .send();
                playing = true;
                // The effect has started, so the 2.5 second fallback reset is no longer needed.
                cancelHide(getView());
            }

            @Override
            public void onTracking(boolean track) {
                // Each tracking report sets playing again, undoing a timeout reset that fired in
                // between.
                playing = true;
                if (loadingToast == null) return;
                if (!track) {
                    // While no face is tracked, the toast is shown again at most once every 4000
                    // ms of elapsed real time.
                    if (SystemClock.elapsedRealtime() - lastToastTime >= 4000) {
                        lastToastTime = SystemClock.elapsedRealtime();
                        loadingToast.cancel();
                        loadingToast.show();
                    }
                    // Logging stops after six no-face reports since the last tracking start,
                    // because the check passes at counts 0 through 5.
                    if (trackingFalseCount <= 5) {
                        trackingFalseCount++;
                        KibanaFactory.createKibana("gift-anim")
                                .rootSubFlow("takeFaceBundle")
                                .detailSubFlow("onTracking")
                                .detailFlowMsg("tracking false times " + trackingFalseCount)
                                .send();
                    }
                } else {
                    loadingToast.cancel();
                }
            }
        });
    }

    private void resetPlaying() {
        this.playing = false;
    }

    /**
     * @return true代表支持面具道具礼物
     */
    public boolean isRoomTypeSupported() {
        // Room type 256 and values matched by either AppState check disable face bundles; any
        // other value allows them.
        return !AppState.FlagMatchers.isType8(this.roomType)
                && roomType != 256
                && !AppState.FlagMatchers.isType4096Group(roomType);
    }

    public void setRoomType(int roomType) {
        // Read each time a face bundle arrives, so a change applies to the next bundle rather than
        // to one already running.
        this.roomType = roomType;
    }
}
