/*
 * Base for room business layers attached to a FragmentActivity. The constructor picks up the
 * activity's view models and registers the layer as a lifecycle observer. onLiveReady later stores
 * the stream feed and info that the room type, stream id and uid helpers read. Registration,
 * permission results and events are handed to helper classes, and subclasses override the empty
 * lifecycle and room hooks. On activity destroy, the layer removes itself as an observer and drops
 * observers on the caster's start-cast data.
 */
package chat.meme.inke.live.core.layer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import app.config.AppState;
import app.room.layer.BizLayerHelper;
import app.room.layer.EventPipelineHelper;
import app.room.layer.LiveRoomLifecycleHelper;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;

import rx.Subscription;

public class BaseBizLayer implements BizLayer {
    /**
     * Simple class name of the concrete subclass.
     */
    protected String tag = this.getClass().getSimpleName();

    protected FragmentActivity activity;

    /**
     * Both are set only by onLiveReady; null until then, so the id and type helpers fall back to
     * -1.
     */
    protected StreamFeed streamFeed;

    protected StreamInfo streamInfo;

    /**
     * Taken from the activity at construction; the layer is removed from it on destroy.
     */
    private final Lifecycle lifecycle;

    protected final ViewModelProvider viewModelProvider;
    protected final GlobalVarViewModel globalVm;
    /**
     * Set only when the host is a CastActivity; otherwise null, which removeObservers2 checks.
     */
    protected CasterGlobalVarVM casterVm;
    /**
     * Set only when the activity implements LiveRoomCommunication; otherwise it stays null.
     */
    protected LiveRoomCommunication communication;

    /**
     * Fixed at construction; isCastActivity reads this rather than checking the activity again.
     */
    private final boolean fromCastActivity;

    /**
     * The view models are scoped to the activity, so all layers of one room share the same
     * instances.
     */
    public BaseBizLayer(@NonNull FragmentActivity activity) {
        this.activity = activity;
        fromCastActivity = activity instanceof CastActivity;
        lifecycle = activity.getLifecycle();
        viewModelProvider = new ViewModelProvider(activity);

        if (isCastActivity()) {
            casterVm = viewModelProvider.get(CasterGlobalVarVM.class);
        }

        globalVm = viewModelProvider.get(GlobalVarViewModel.class);

        if (activity instanceof LiveRoomCommunication) {
            communication = (LiveRoomCommunication) activity;
        }
        // Adding the observer to a started activity calls onActivityStart at once: a layer made in
        // a started room is added on the next main-loop pass, once its own fields are set.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            StreamingApplication.executeOnScheduler(() -> lifecycle.addObserver(this));
        } else {
            lifecycle.addObserver(this);
        }
    }

    /**
     * Empty hooks for subclasses; the annotations make the lifecycle call them once the layer is
     * observing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {

    }

    /**
     * Private and driven only by ON_DESTROY; it is separate from the BizLayer onDestroy hook
     * below, which stays empty here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroyInternal() {
        if (lifecycle != null)
            lifecycle.removeObserver(this);

        removeObservers2();
    }

    /**
     * Null arrays, null entries and already-unsubscribed subscriptions are skipped, so callers can
     * pass fields that were never set.
     */
    protected void unsubscribeAll(Subscription... subscriptions) {
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null) {
                    if (!subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            }
        }
    }

    @Override
    public void onUnRegister() {
        BizLayerHelper.setup(this);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        // Subclasses that call super first get these fields set before their own registration.
        this.streamInfo = streamInfo;
        this.streamFeed = streamFeed;
    }

    @Override
    public void onBeforeLiveReady(StreamFeed streamFeed) {
        LiveRoomLifecycleHelper.dispatchBeforeLiveReady(this, streamFeed);
    }

    @Override
    public void onGarleTra() {
        LiveRoomLifecycleHelper.dispatchGarleTra(this);
    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onViewReady(@NonNull View view) {

    }

    @Override
    public void onReleaseResource() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LiveRoomLifecycleHelper.dispatchRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The caster side reads the start-cast response; the viewer side reads the feed and then the
     * info; -1 means unknown. Example: a viewer with no feed yet and an info newLiveRoomType of 8
     * gets 8.
     */
    protected int getRoomType() {
        if (isCastActivity()) {
            return casterVm.getStartCastResponse() == null ? -1 : casterVm.getStartCastResponse().roomType;
        } else {
            if (streamFeed == null) {
                return streamInfo == null ? -1 : streamInfo.newLiveRoomType;
            } else
                return streamFeed.newLiveRoomType;
        }
    }

    /**
     * Falls back to streamInfo both when the feed is null and when it reports -1. Example: feed
     * null and info id 42 give 42; with neither present the result is -1.
     */
    protected long getStreamId2() {
        long streamId = streamFeed == null ? -1 : streamFeed.getStreamId();
        if (streamId == -1) {
            streamId = streamInfo == null ? -1 : streamInfo.getStreamId();
        }
        return streamId;
    }

    /**
     * Same fallback order as getStreamId2, applied to the user id.
     */
    protected long getUid2() {
        long uid = streamFeed == null ? -1 : streamFeed.getUid();
        if (uid == -1) {
            uid = streamInfo == null ? -1 : streamInfo.getUid();
        }
        return uid;
    }

    protected FragmentManager getFragmentManager() {
        if (activity == null) {
            return null;
        }
        return activity.getSupportFragmentManager();
    }

    /**
     * True before the activity is created and after it is destroyed.
     */
    protected boolean isLifecycleInactive() {
        Lifecycle.State currentState = lifecycle.getCurrentState();
        return currentState == Lifecycle.State.DESTROYED ||
                currentState == Lifecycle.State.INITIALIZED;
    }

    protected boolean isLandScreen() {
        return streamFeed != null && streamFeed.isLandScreenRoom();
    }

    /**
     * Each room-type test passes getRoomType into an AppState matcher, so the -1 for an unknown
     * type goes in as is.
     */
    protected boolean isRoomTypeFirst() {
        return AppState.FlagMatchers.isType1Or2(getRoomType());
    }

    protected boolean isRoomTypeSecond() {
        return AppState.FlagMatchers.isType8(getRoomType());
    }

    protected boolean isRoomTypeThird() {
        return AppState.FlagMatchers.isType131072(getRoomType());
    }

    protected boolean isRoomTypeFourth() {
        return AppState.FlagMatchers.isType64(getRoomType()) || AppState.FlagMatchers.isType2Group(getRoomType());
    }

    protected boolean isRoomTypeFifth() {
        return AppState.FlagMatchers.isType4096Group(getRoomType());
    }

    protected boolean isRoomTypeSixth() {
        return AppState.FlagMatchers.isType128(getRoomType());
    }

    protected boolean isCastActivity() {
        return fromCastActivity;
    }

    /**
     * A missing activity counts as finished.
     */
    protected boolean isActivityFinished() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Reads the current configuration, whereas isPortraitOrientation reads the requested
     * orientation; the two can differ.
     */
    protected boolean isLandscape() {
        if (activity == null) return false;

        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isPortraitOrientation() {
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * LiveData.removeObservers with the activity removes every observer owned by that activity,
     * including ones other layers added; it does nothing for viewer layers.
     */
    public void removeObservers2() {
        if (casterVm != null && activity != null)
            casterVm.getStartCastResponseData().removeObservers(activity);
    }

    /**
     * Cancels pending main-thread runnables, skipping nulls.
     */
    protected void removeRunnables(Runnable... runnables) {
        if (runnables == null) return;
        for (Runnable runnable : runnables) {
            if (runnable == null) continue;
            StreamingApplication.getInstance().getExecutors().mainThread().remove(runnable);
        }
    }

    /**
     * Schedules on the shared main-thread executor; null is ignored.
     */
    protected void postDelayed(Runnable runnable, long delay) {
        if (runnable == null) return;
        StreamingApplication.getInstance().getExecutors().mainThread().postDelayed(runnable, delay);
    }

    protected void postToUi(Runnable runnable) {
        if (runnable == null) return;
        StreamingApplication.getInstance().getExecutors().mainThread().remove(runnable);
    }

    /**
     * Runs on the shared background executor; null is ignored.
     */
    protected void executeInBackground(Runnable runnable) {
        if (runnable == null) return;
        StreamingApplication.getInstance().getExecutors().background().execute(runnable);
    }

    protected void executeInCached(Runnable runnable) {
        StreamingApplication.getInstance().getExecutors().mainThread().execute(runnable);
    }

    protected FragmentActivity getActivity3() {
        return activity;
    }

    protected @Nullable
    Context getContext() {
        return activity;
    }

    /**
     * Uses the activity as the context.
     */
    protected String getString2(@StringRes int resId) {
        return getContext().getString(resId);
    }

    protected String getFormattedString(@StringRes int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /**
     * EventPipelineHelper decides the event routing and interest for this layer.
     */
    @Override
    public void handleEvent(@EventId int eventId, @Nullable Object... args) {
        EventPipelineHelper.dispatchEvent(this, eventId, args);
    }

    @Override
    public boolean isCareEvent(@EventId int eventId) {
        return EventPipelineHelper.isCareEvent(this, eventId);
    }
}
