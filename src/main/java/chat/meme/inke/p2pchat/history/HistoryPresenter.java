/*
 * Loads one page of call or answer history for a history view and keeps every loaded page in a
 * single list. loadHistory reads the offset and history type from the view, picks one of two
 * FpnnClient requests, and cancels any earlier subscription so only the newest request can
 * deliver. The reply arrives on the main thread, is parsed into CallHistory or AnswerHistory rows,
 * is merged into the list, and is pushed back through onCurrentOffset and onBusinessSuccess. The
 * ON_DESTROY lifecycle callback cancels the pending request, and getBaseData returns the same list
 * instance the view receives.
 */
package chat.meme.inke.p2pchat.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.foundation.model.FpnnListResponse;
import chat.meme.inke.foundation.model.PagingParams;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.history.model.AnswerHistory;
import chat.meme.inke.p2pchat.history.model.CallHistory;
import chat.meme.inke.p2pchat.history.model.IHistory;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;
import rx.Subscription;

public class HistoryPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<IHistory> {

    /**
     * Null when the presenter is built without a view, in which case the lifecycle given to the
     * parent is also null and loadHistory returns at once.
     */
    @Nullable
    private final HistoryContract.IHistoryView view;
    @Nullable
    private Subscription subscription;
    /**
     * Rows gathered across pages, reset only when a page for offset 0 arrives, and shared by
     * reference with the view and getBaseData.
     */
    @NonNull
    private final ArrayList<IHistory> history = new ArrayList<>();

    public HistoryPresenter(@Nullable HistoryContract.IHistoryView view) {
        super(view != null ? view.getLifecycle() : null);
        this.view = view;
    }

    public void loadHistory() {

        final HistoryContract.IHistoryView _view = view;
        if (_view == null) return;

        final int offset = _view.getItemOffset();
        // A negative offset from the view means no request is sent; 0 starts over, and a positive
        // value is passed on as the paging offset.
        if (offset < 0) {
            return;
        }

        // Read once here so the callback parses with the same type that chose the request, even if
        // the view's type changes before the reply.
        final int historyType = _view.getHistoryType();
        PagingParams params = new PagingParams();
        params.setOffset(offset);

        // type 1 loads call records, anything else loads answer records
        Observable<ObjectReturn<FpnnListResponse<IHistory>>> observable =
            historyType == 1 ?
                FpnnClient.getInstance().getFendeLiaRecord(new FpnnSecureRequest<>(params)) :
                FpnnClient.getInstance().getP2pAnswerRecord(new FpnnSecureRequest<>(params));

        // Cancelling the previous request keeps an older, slower reply from clearing or appending
        // to the list after a newer one has started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = observable.subscribeOn(Schedulers.computation())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(new SimpleSubscriber<ObjectReturn<FpnnListResponse<IHistory>>>(null) {
                                     @Override
                                     public void onNext(ObjectReturn<FpnnListResponse<IHistory>> _return) {
                                         super.onNext(_return);

                                         if (HistoryPresenter.this.isDestroy()) return;

                                         FpnnListResponse<IHistory> listResponse = null;
                                         if (historyType == 1) {
                                             // IHistory is an interface, so the result is
                                             // requested with a concrete element type that matches
                                             // the request that was sent.
                                             listResponse = _return.getResultObj(new TypeToken<FpnnListResponse<CallHistory>>() {
                                             }.getType());
                                         } else {
                                             listResponse = _return.getResultObj(new TypeToken<FpnnListResponse<AnswerHistory>>() {
                                             }.getType());
                                         }

                                         List<IHistory> list = null;
                                         if (listResponse != null) {
                                             list = listResponse.getList();
                                             _view.onCurrentOffset(listResponse.getStartOffset());
                                         }

                                         // For example, a reply for offset 0 replaces the list,
                                         // while a reply for offset 20 appends its rows after the
                                         // ones already held.
                                         if (offset == 0) {
                                             history.clear();
                                         }

                                         if (list != null) {
                                             history.addAll(list);
                                         }

                                         _view.onBusinessSuccess(history);
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         super.onError(e);

                                         if (HistoryPresenter.this.isDestroy()) return;

                                         // The view gets no error detail, and the list keeps
                                         // whatever earlier pages it already held.
                                         _view.onBusinessFailed(null);
                                     }
                                 });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public List<IHistory> getBaseData() {
        return history;
    }

}
