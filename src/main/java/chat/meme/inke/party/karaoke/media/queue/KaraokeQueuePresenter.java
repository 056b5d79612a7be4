/*
 * Keeps the room's karaoke queue in one list that is either refreshed from offset 0 or extended by
 * 20 entries at a time from the server, and pushes the whole list to the view after each page.
 * Queue-change push messages, received while the view allows refreshes, and successful removals
 * both trigger a refresh. At most one queue request and one removal request are subscribed at a
 * time; a new one cancels the old, except that a pending refresh blocks load-more. onDestroy
 * cancels both and removes the push receiver.
 */
package chat.meme.inke.party.karaoke.media.queue;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.BizCode;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.netty.receiver.NettyReceiver;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.karaoke.media.common.IContract;
import chat.meme.inke.party.karaoke.media.model.IMusic;
import chat.meme.inke.party.karaoke.media.model.MusicData;

import app.scheduler.Schedulers;

import com.chika.live.R;

import app.netty.dispatch.NettyMessageDispatcher;

import app.model.QueueDeleteEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class KaraokeQueuePresenter extends BaseLifecyclePresenter implements IContract.IQueuePresenter, NettyReceiver<Object> {
    private final IKaraokeQueueView view;
    /**
     * The live list: getBaseData returns it, and every success passes this same object to the
     * view.
     */
    private final ArrayList<IMusic> queue;
    private Subscription queueSubscription;
    /**
     * Records whether the latest queue request was a refresh; it stays set after that request
     * ends, so the guard also checks the subscription.
     */
    private boolean queueRefreshing;
    private Subscription deleteSubscription;

    public KaraokeQueuePresenter(IKaraokeQueueView view) {
        super(view.getLifecycle());
        this.view = view;
        queue = new ArrayList<>();
        // Only messages tagged ktv_join_list_change are acted on; onDestroy removes the receiver.
        NettyMessageDispatcher.getInstance().addReceiver(-1, "ktv_join_list_change", this);
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void deleteFromQueue(long joinId, int source) {
        unsubscribeQuietly(deleteSubscription);
        deleteSubscription = ConfigClient.getInstance().deleteJoin(RtmRoomManager.getRoomId(), joinId, source)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BizCode>("ktv/delJoin") {
                    @Override
                    public void onResponseSucceed(BizCode data) {
                        super.onResponseSucceed(data);
                        // A null body does nothing, not even the failure toast.
                        if (data == null || isDestroy()) {
                            return;
                        }
                        // Code 0 reloads the queue and posts QueueDeleteEvent before the success
                        // toast; any other code only shows the failure toast.
                        if (data.code == 0) {
                            reloadQueue();
                            EventBus.getDefault().post(new QueueDeleteEvent());
                            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.meme_photo_album_delete_successed).show();
                        } else {
                            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.ktv_failed_remove).show();
                        }
                    }

                    @Override
                    public void onResponseFailed(int responseCode, String msg) {
                        super.onResponseFailed(responseCode, msg);
                        ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.ktv_failed_remove).show();
                    }
                });
    }

    @Override
    public void getKaraokeQueue(boolean refresh) {
        // A pending refresh is kept and this next page is not asked for; the refresh's answer ends
        // the load-more.
        if (!refresh && queueRefreshing && queueSubscription != null && !queueSubscription.isUnsubscribed()) {
            return;
        }
        // Otherwise a newer request replaces an older one: a refresh cancels a pending load-more
        // or refresh, and a load-more cancels an earlier load-more.
        unsubscribeQuietly(queueSubscription);
        queueRefreshing = refresh;

        // Read when the call is made; it sets the server offset for a load-more, while a refresh
        // always asks from 0.
        final int offset = view.getItemOffset();
        queueSubscription = ConfigClient.getInstance().getKaraokeQueueMusic(refresh ? 0 : offset, 20, RtmRoomManager.getStreamId(), RtmRoomManager.getRoomId())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<MusicData>("ktv/joinList") {
                    @Override
                    public void onResponseSucceed(ListResponseWrapper<MusicData> wrapper) {
                        super.onResponseSucceed(wrapper);
                        if (isDestroy()) {
                            return;
                        }
                        if (refresh) {
                            // Cleared only when the answer arrives, so the old entries stay shown
                            // during the refresh.
                            getBaseData().clear();
                        }
                        List<MusicData> list = wrapper.getList();
                        if (list != null) {
                            queue.addAll(list);
                        }
                        view.onBusinessSuccess(queue);
                        // Example: a refresh issued with 40 items shown scrolls back to the top,
                        // while one issued with 20 does not.
                        if (refresh && offset > 20) {
                            view.scrollToTop();
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (isDestroy()) {
                            return;
                        }
                        view.onBusinessFailed(msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NettyMessageDispatcher.getInstance().removeReceiver(this);
        unsubscribeQuietly(queueSubscription);
        unsubscribeQuietly(deleteSubscription);
    }

    @Override
    public void onReceiveNettyText(String body, String tag, int version, long receiveTime) {
        // Pushes are ignored while enableRefreshQueue returns false.
        if (view != null && view.enableRefreshQueue() && TextUtils.equals(tag, "ktv_join_list_change")) {
            reloadQueue();
        }
    }

    private void reloadQueue() {
        getKaraokeQueue(true);
    }

    @Override
    public List<IMusic> getBaseData() {
        return queue;
    }

}
