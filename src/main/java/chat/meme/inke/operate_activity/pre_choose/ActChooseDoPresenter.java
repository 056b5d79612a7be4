/*
 * Sends the chosen activity ids to the config service. doSelect wraps the stream type, one id and
 * the remaining ids in a DoSelectReq. The request runs on an io thread, and its response goes to a
 * default ResponseSubscriber on the main thread. Destroying the presenter cancels the subscription
 * it holds.
 */
package chat.meme.inke.operate_activity.pre_choose;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.pre_choose.model.DoSelectReq;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class ActChooseDoPresenter extends BaseLifecyclePresenter {

    public ActChooseDoPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    private Subscription sub;

    /**
     * The varargs array is wrapped as a fixed-size list, so passing no ids sends an empty list.
     */
    public void doSelect(int liveType, long id, Long... ids) {
        List list = Arrays.asList(ids);
        DoSelectReq req = new DoSelectReq(liveType, id, list);
        sub = ConfigClient.getInstance()
                .doActivitySelect(req)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<>());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request that is still pending, so no response is delivered after destroy.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }
}
