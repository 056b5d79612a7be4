/*
 * Keeps one registry of live-room layers and fans each lifecycle, activity and UI callback out to
 * them. addLayer stores every layer in bizLayers, and also in lifeCycleLayers when the layer
 * implements LifeCycleExtraLayer; only the configuration, picture-in-picture and user-interaction
 * callbacks walk that second set. Boolean callbacks stop at the first layer that returns true,
 * while void callbacks reach every layer. Because both sets are copy-on-write, a change made
 * during a dispatch does not disturb the loop in progress, and layers stay registered until
 * clearLayers runs.
 */
package app.room.layer;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.live.core.layer.BizActivityResultCallback;
import chat.meme.inke.live.core.layer.BizLayer;
import chat.meme.inke.live.core.layer.CloseInterceptor;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.core.layer.LifeCycleExtraLayer;
import chat.meme.inke.live.core.layer.LiveRoomLifecycle;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.live.core.layer.RemovableLayer;
import chat.meme.inke.live.core.layer.SwitchInterceptLayer;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 直播间图层
 * =====
 * 需要存在一个调度器 管理一堆图层，当消息投递过来时，调度器会分发到需要关注该事件的图层中
 * 因此新增图层时，必须实现一个对应的关心的消息类型 然后传递给调度器 统一管理
 * =====
 * 所以，直播间内所有的图层必须继承{@link BizLayer}
 * 之所以提供这个类似的调度器 目的是让把所有图层集中管理起来
 * =====
 */
public class LayerManager implements
        LiveRoomLifecycle,
        CloseInterceptor,
        MoreFunction,
        BizActivityResultCallback,
        LifeCycleExtraLayer
{
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static LayerManager instance;
    /**
     * CopyOnWriteArraySet drops an equal duplicate and iterates over a snapshot, in insertion
     * order; that order decides which layer wins the first-true callbacks.
     */
    private final CopyOnWriteArraySet<BizLayer> bizLayers = new CopyOnWriteArraySet<>();
    /**
     * Subset of bizLayers that also implement LifeCycleExtraLayer, filled only through addLayer.
     */
    private final CopyOnWriteArraySet<LifeCycleExtraLayer> lifeCycleLayers = new CopyOnWriteArraySet<>();

    private LayerManager() {
    }

    /**
     * The field is checked again inside the lock, so two threads racing on first use do not build
     * two instances.
     */
    public static LayerManager getInstance() {
        if (instance == null) {
            synchronized (LayerManager.class) {
                if (instance == null) {
                    instance = new LayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The instanceof check mirrors the layer into lifeCycleLayers, so the extra callbacks need no
     * type test per dispatch. A layer added twice is kept once.
     */
    public void addLayer(BizLayer layer) {
        bizLayers.add(layer);
        if (layer instanceof LifeCycleExtraLayer) {
            lifeCycleLayers.add((LifeCycleExtraLayer) layer);
        }
    }

    /**
     * Both sets are emptied together, so lifeCycleLayers never keeps a layer that bizLayers has
     * dropped.
     */
    public void clearLayers() {
        bizLayers.clear();
        lifeCycleLayers.clear();
    }

    @Override
    public void onLiveReady(StreamFeed stream, StreamInfo info) {
        for (BizLayer layer : bizLayers) {
            layer.onLiveReady(stream, info);
        }
    }

    @Override
    public void onBeforeLiveReady(StreamFeed stream) {
        for (BizLayer layer : bizLayers) {
            layer.onBeforeLiveReady(stream);
        }
    }

    @Override
    public void onDestroy() {
        for (BizLayer layer : bizLayers) {
            layer.onDestroy();
        }
    }

    @Override
    public void onGarleTra() {
        for (BizLayer layer : bizLayers) {
            layer.onGarleTra();
        }
    }

    @Override
    public void onReleaseResource() {
        for (BizLayer layer : bizLayers) {
            layer.onReleaseResource();
        }
    }

    @Override
    public void onViewReady(@NonNull View activityLayout) {
        for (BizLayer layer : bizLayers) {
            layer.onViewReady(activityLayout);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (BizLayer layer : bizLayers) {
            layer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Offers the result to each BizActivityResultCallback layer in insertion order; the first one
     * to return true ends the loop, and later layers never see the result. Returns false when no
     * layer claims it, including when no layers are registered.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent result) {
        for (BizLayer layer : bizLayers) {
            if (layer instanceof BizActivityResultCallback) {
                if (((BizActivityResultCallback) layer).onActivityResult(requestCode, resultCode, result)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same first-true rule as onActivityResult: a back press consumed by an earlier
     * CloseInterceptor is never offered to a later one.
     */
    @Override
    public boolean onBackPressed() {
        for (BizLayer layer : bizLayers) {
            if (layer instanceof CloseInterceptor) {
                if (((CloseInterceptor) layer).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes the same dismiss Runnable to each CloseInterceptor until one returns true.
     */
    @Override
    public boolean onInterceptCloseDialog(Runnable dismiss) {
        for (BizLayer layer : bizLayers) {
            if (layer instanceof CloseInterceptor) {
                if (((CloseInterceptor) layer).onInterceptCloseDialog(dismiss)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The cast assumes every BizLayer is also a LiveRoomLifecycle. After its onLeaveRoom, a
     * FloatLayer is dismissed and a RemovableLayer is removed; a layer that is both gets both
     * calls, dismiss first.
     */
    @Override
    public void onLeaveRoom() {
        for (BizLayer layer : bizLayers) {
            LiveRoomLifecycle livingLayer = (LiveRoomLifecycle) layer;
            livingLayer.onLeaveRoom();
            if (livingLayer instanceof FloatLayer) {
                ((FloatLayer) livingLayer).dismiss();
            }
            if (livingLayer instanceof RemovableLayer) {
                ((RemovableLayer) livingLayer).remove();
            }
        }
    }

    /**
     * Routes a function code to MoreFunction layers until one reports it handled.
     */
    @Override
    public boolean onTriggerFunction(int code) {
        for (BizLayer layer : bizLayers) {
            if (layer instanceof MoreFunction) {
                if (((MoreFunction) layer).onTriggerFunction(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTriggerOperation(LiveRoomJumpType type, LiveRoomActBean activity) {
        for (BizLayer layer : bizLayers) {
            if (layer instanceof MoreFunction) {
                if (((MoreFunction) layer).onTriggerOperation(type, activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Switching is allowed only if every SwitchInterceptLayer agrees, and with none registered the
     * result is true. Because &= does not short-circuit the loop, every such layer is still asked
     * after one refuses: answers true, false, true give false.
     */
    public boolean isSwitchRoomEnabled() {
        boolean enable = true;
        for (BizLayer layer : bizLayers) {
            if (layer instanceof SwitchInterceptLayer) {
                enable &= ((SwitchInterceptLayer) layer).isEnableSwitchRoom();
            }
        }
        return enable;
    }

    /**
     * The four callbacks from here on walk only lifeCycleLayers, so a layer receives them only if
     * it was a LifeCycleExtraLayer when added.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        for (LifeCycleExtraLayer layer : lifeCycleLayers) {
            layer.onActivityConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPipWindowSizeChange(int videoW, int videoH) {
        for (LifeCycleExtraLayer layer : lifeCycleLayers) {
            layer.onPipWindowSizeChange(videoW, videoH);
        }
    }

    @Override
    public void onActivityUserInteraction() {
        for (LifeCycleExtraLayer layer : lifeCycleLayers) {
            layer.onActivityUserInteraction();
        }
    }

    @Override
    public void onActivityUserLeaveHint() {
        for (LifeCycleExtraLayer layer : lifeCycleLayers) {
            layer.onActivityUserLeaveHint();
        }
    }

    /**
     * Dismisses floating layers without the onLeaveRoom and remove calls that leaving the room
     * also makes.
     */
    public void dismissFloatLayers() {
        for (BizLayer layer : bizLayers) {
            if (layer instanceof FloatLayer) {
                ((FloatLayer) layer).dismiss();
            }
        }
    }

    /**
     * Each layer filters with isCareEvent before handleEvent receives the same extraData array
     * unchanged; null layers are skipped.
     */
    public void dispatchEvent(int event, @Nullable Object... extraData) {
        CopyOnWriteArraySet<BizLayer> layers = bizLayers;
        for (BizLayer layer : layers) {
            if (layer != null && layer.isCareEvent(event)) {
                layer.handleEvent(event, extraData);
            }
        }
    }
}
