/*
 * Shows or hides a fast-gift container in the live room according to cloud control data. Setup
 * runs in a fixed order: the constructor registers on EventBus and starts observing gift control
 * data, onViewReady keeps the root view, and onLiveReady looks up the container inside that view,
 * so onViewReady must run before onLiveReady. Both control data changes and event code 7 lead to
 * refreshLeakGift. That method decides visibility and passes the gift id to a LeakFastGiftHelper
 * created on first use. Leaving the room, remove() and an enabled BoolHolderF event hide the
 * container.
 */
package chat.meme.inke.live.biz_layers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.model.BoolHolderF;
import app.view3.ViewUtils;

import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.gift.fast.FastLeakGiftContainer;
import chat.meme.inke.gift.fast.LeakFastGiftHelper;
import chat.meme.inke.live.bottom.BottomViewStatusVM;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.RemovableLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastGiftLeakBizLayer extends BaseBizLayer implements RemovableLayer {

    private final CloudControlVM     cloudControlVM;
    private final Observer<ControlInfo.ControlData> controlObserver;

    private BottomViewStatusVM bottomViewStatusVM;
    private LeakFastGiftHelper leakGiftHelper;
    private FastLeakGiftContainer leakGiftContainer;
    private View rootView;

    public FastGiftLeakBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        EventBus.getDefault().register(this);
        cloudControlVM = viewModelProvider.get(CloudControlVM.class);
        // The observer is bound to the activity, so data is delivered only while the activity is
        // started, and observation ends when the activity is destroyed.
        controlObserver = data -> onControlDataChanged(data);
        cloudControlVM.getGiftControlData().observe(activity, controlObserver);
        bottomViewStatusVM = viewModelProvider.get(BottomViewStatusVM.class);
    }

    /**
     * The checks run in a fixed order. A visible family gift entry always wins and hides the
     * container. A closed payload returns and leaves the current visibility untouched. Otherwise a
     * gift id of -1 hides the container and any other id is shown through the helper.
     */
    private void refreshLeakGift() {
        if (isBottomViewVisible()) {
            leakGiftContainer.setVisibility(View.GONE);
            return;
        }

        if (!cloudControlVM.isPayloadOpen()) {
            return;
        }

        double giftId = cloudControlVM.getGiftId();
        if (giftId != -1) {
            if (leakGiftHelper == null) {
                leakGiftHelper = new LeakFastGiftHelper(activity, getRoomType());
            }
            // The id arrives as a double and is truncated to a long, so 15.0 becomes 15L.
            leakGiftHelper.attachToLive((long) giftId, leakGiftContainer);
        } else {
            leakGiftContainer.setVisibility(View.GONE);
        }
        // 展示礼物
    }

    /**
     * Treated as not visible when the view model is missing.
     */
    private boolean isBottomViewVisible() {
        return null != bottomViewStatusVM ? bottomViewStatusVM.isFamilyGiftEntryVisible() : false;
    }

    @Override
    public boolean isCareEvent(int eventCode) {
        return eventCode == 7;
    }

    private void onControlDataChanged(ControlInfo.ControlData data) {
        // Changes that arrive before onLiveReady has found the container are dropped. A later
        // refresh reads the current values from cloudControlVM.
        if (leakGiftContainer == null) return;

        refreshLeakGift();
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        hideLeakGift();
    }

    private void hideLeakGift() {
        // The combo is reset only when the container is currently visible; an already hidden
        // container is left as it is.
        if (ViewUtils.isVisible(leakGiftContainer)) {
            if (leakGiftHelper != null) {
                leakGiftHelper.resetCombo();
            }
            leakGiftContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo info) {
        super.onLiveReady(feed, info);
        leakGiftContainer = rootView.findViewById(R.id.fast_leak_container);
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Undoes the registration made in the constructor; the check lets this run more than once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        rootView = view;
    }

    @Override
    public void handleEvent(int eventCode, @Nullable Object... args) {
        // Matches isCareEvent, which declares 7 as the only code this layer handles.
        if (eventCode == 7) {
            refreshLeakGift();
        }
    }

    @Override
    public void remove() {
        // The container is null before onLiveReady. remove() only hides it and keeps the helper
        // and observer in place.
        if (null != leakGiftContainer) {
            leakGiftContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolHolderF boolHolderF) {
        if (isActivityFinished() || isLifecycleInactive()) {
            return;
        }
        // A null holder or a disabled flag does nothing; only enabled set to true hides the gift
        // and resets its combo.
        if (null != boolHolderF && boolHolderF.enabled) {
            hideLeakGift();
        }
    }

}
