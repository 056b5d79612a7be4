/*
 * Fetches operating-position data for the current room once the live stream is ready, broadcasts
 * it to other layers, and in multi-person rooms shows the room's activity list in a right-side
 * view added as a page of the paged view. onViewReady must run before a successful response so
 * that pagedView is set. onLiveReady starts the request, and onLeaveRoom or onReleaseResource
 * cancel it. The right-side view is looked up on the first multi-room response and kept, so later
 * responses reuse it, and remove releases it.
 */
package chat.meme.inke.live.biz_layers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.config.AppState;
import app.live.panel.PanelVisibilityController;
import app.room.layer.LayerManager;
import app.scheduler.Schedulers;
import finder.ViewFinder;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.RemovableLayer;
import chat.meme.inke.live.operate.NewOperatingData;
import chat.meme.inke.live.operate.RightOperateView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.view.PagedView;

import com.chika.live.R;

import java.util.List;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class LiveRoomOperatingBizLayer extends BaseBizLayer implements RemovableLayer {

    /**
     * Looked up through ViewFinder on the first multi-room response and null until then, so remove
     * does nothing before that.
     */
    private RightOperateView rightOperateView;
    private PagedView pagedView;
    /**
     * The in-flight request; each fetch cancels the previous one before replacing this field.
     */
    private Subscription operatingSubscription;

    public LiveRoomOperatingBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Skips null and already-ended subscriptions, so any lifecycle callback can call it even if no
     * fetch ever ran.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void fetchOperatingData() {
        unsubscribeQuietly(operatingSubscription);
        // Cancels the earlier request first so two onLiveReady calls cannot leave two responses
        // adding the page; work runs on a computation thread and results arrive on the main thread
        // because the callback touches views.
        operatingSubscription = ConfigClient.getInstance().operatingPosition(getUid2(), getStreamId2(),
                getRoomType())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<NewOperatingData>() {

                    @Override
                    public void onResponseSucceed(NewOperatingData data) {
                        super.onResponseSucceed(data);
                        // Every successful response goes out as event 9 before the room-type
                        // filter, so other layers get the data in every room type.
                        LayerManager.getInstance().dispatchEvent(9, data);

                        // 处理多人房
                        if (!(AppState.FlagMatchers.isType64(getRoomType()) || AppState.FlagMatchers.isType8(getRoomType()))) {
                            // Rooms whose type passes neither flag check stop here, after the
                            // dispatch.
                            return;
                        }

                        // A null response, a null list or an empty list leaves any page already
                        // shown untouched.
                        if (data == null || data.getMultiRoomActivity() == null || data.getMultiRoomActivity()
                                .isEmpty()) {
                            return;
                        }

                        if (rightOperateView == null) {
                            rightOperateView = (RightOperateView) ViewFinder.getInstance()
                                    .findView(R.id.right_small_room_operate_view);
                        }
                        // Removing the page before showMultiRoomActivity adds it again keeps it
                        // from being added twice when responses repeat.
                        if (rightOperateView != null) {
                            pagedView.removePage(rightOperateView);
                        }
                        showMultiRoomActivity(data.getMultiRoomActivity());
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                    }
                });
    }

    private void showMultiRoomActivity(List<LiveRoomActBean> bean) {
        if (rightOperateView != null) {
            // Makes the right view the only visible panel in that controller before it is rebound
            // to the new list.
            new PanelVisibilityController().showOnly(rightOperateView);
            rightOperateView.setTag(0);
            rightOperateView.init(getContext(), getRoomType());
            rightOperateView.bindData(bean, isCastActivity());
            pagedView.addPage(rightOperateView);
        }
    }

    @Override
    public void onLeaveRoom() {
        // Cancelling here stops a late response from changing views after the room is left.
        super.onLeaveRoom();
        unsubscribeQuietly(operatingSubscription);
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo info) {
        super.onLiveReady(feed, info);
        fetchOperatingData();
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        unsubscribeQuietly(operatingSubscription);
    }

    @Override
    public void onViewReady(@NonNull View rootView) {
        super.onViewReady(rootView);
        pagedView = rootView.findViewById(R.id.paged_view);
    }

    @Override
    public void remove() {
        // Releases the right-side view only if one was ever found; the subscription is left to the
        // lifecycle callbacks.
        if (rightOperateView != null) {
            rightOperateView.release();
        }
    }
}
