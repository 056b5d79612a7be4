/*
 * Drives a FastGiftContainer for quick gift sending and ties itself to the host activity's
 * lifecycle and to level-change notifications. The constructor registers the helper as a lifecycle
 * observer and as a LevelWatcherHub watcher, fetches the activity-scoped BottomViewStatusVM, and
 * keeps the activity as IGiftCommunication when it implements that interface; onDestroy undoes
 * both registrations. bindContainer must run before setGiftCount, setGiftProgress or
 * setContainerVisible have any effect, because each skips a null container. Subclasses customise
 * the price, currency icon and image through protected hooks, and the click, visibility and level
 * callbacks are empty here.
 */
package chat.meme.inke.gift.fast;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.level.LevelWatcher;
import chat.meme.inke.live.bottom.BottomViewStatusVM;

import java.lang.ref.WeakReference;

import app.level.LevelWatcherHub;

/**
 * 快捷送礼基础类
 * 基本的生命周期管理，以及提供一些通用方法
 */
public class BaseFastGiftHelper<T extends FastGiftContainer> implements
        View.OnClickListener, FastGiftContainer.OnVisibilityChangeListener, LifecycleObserver, LevelWatcher {


    /**
     * Held weakly so the helper does not keep the activity alive; get() may return null later.
     */
    protected final WeakReference<FragmentActivity> activityRef;
    protected FastGiftContainer container;
    protected IGiftCommunication giftCommunication;
    private BottomViewStatusVM statusViewModel;
    private final Lifecycle lifecycle;

    public BaseFastGiftHelper(@NonNull FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        // The activity is still strongly referenced by the constructor argument, so get() cannot
        // be null at this point.
        lifecycle = activityRef.get().getLifecycle();
        lifecycle.addObserver(this);
        statusViewModel = new ViewModelProvider(activity).get(BottomViewStatusVM.class);
        // Stays null when the activity does not implement the interface, so subclasses must check
        // before using it.
        if (activity instanceof IGiftCommunication) {
            giftCommunication = (IGiftCommunication) activity;
        }
        LevelWatcherHub.getInstance().addWatcher(this);
    }

    /**
     * A null container is ignored and any previously bound one is kept. The hooks run here, so
     * subclass state they read must be ready before binding; price value and icon are applied only
     * when the price is enabled.
     */
    public void bindContainer(T container) {
        if (container == null) return;
        this.container = container;
        this.container.setPriceVisible(isPriceEnabled());
        if (isPriceEnabled()) {
            this.container.setValues(getPriceValue());
            this.container.setCurrencyIv(getCurrencyIconRes());
        }
        applyGiftImage();
        // The container's visibility slot holds only one listener, so binding replaces whatever
        // listener was there.
        this.container.setOnClickListener(this);
        this.container.setOnVisibilityChangeListener(this);
    }

    public void setGiftCount(int count, boolean animate) {
        if (container != null) {
            container.setCountText(count, animate);
        }
    }

    public void setGiftProgress(int progress) {
        if (container != null) {
            container.setProgress(progress);
        }
    }

    @Nullable
    public Lifecycle.State getCurrentState() {
        if (lifecycle != null) {
            return lifecycle.getCurrentState();
        }
        return null;
    }

    // region callback methods
    @Override
    public void onLevelChange(long newPrice, int currencyType) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onVisible(int visible) {

    }

    // endregion

    protected @DrawableRes
    int getCurrencyIconRes() {
        // Subclasses return a drawable resource; the default of 0 is passed straight to
        // setCurrencyIv.
        return 0;
    }

    protected void setContainerVisible(boolean visible) {
        if (container != null) container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void applyGiftImage() {
        if (container != null) {
            container.setGiftImage(getGiftImageUrl());
        }
    }

    /**
     * 如果价格是动态产生的，则不需要返回实际的 value。否则必须返回实际的 value.
     *
     * @return price value.
     */
    protected long getPriceValue() {
        return 0;
    }

    /**
     * 是否启用价格展示
     *
     * @return price view visible.
     */
    protected boolean isPriceEnabled() {
        return true;
    }

    protected String getGiftImageUrl() {
        return null;
    }

    /**
     * An unknown state counts as alive; INITIALIZED is treated like DESTROYED, so for example
     * CREATED or RESUMED returns false.
     */
    public boolean isDestroy() {
        final Lifecycle.State currentState = getCurrentState();
        if (currentState == null) return false;
        return currentState == Lifecycle.State.INITIALIZED
                || currentState == Lifecycle.State.DESTROYED;
    }

    /**
     * Runs on the activity's ON_DESTROY and removes both registrations made in the constructor, so
     * the helper stops receiving level changes afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // If the activity has already been collected, the observer removal is skipped.
        if (activityRef.get() != null)
            activityRef.get().getLifecycle().removeObserver(this);
        LevelWatcherHub.getInstance().removeWatcher(this);
    }
}
