/*
 * Loads the activity list for a user and stream type from the config service and passes the result
 * to a list view. Each load cancels the previous subscription before starting a new one. Results
 * go to the view on the main thread. Any response that arrives after the presenter is destroyed is
 * dropped.
 */
package chat.meme.inke.operate_activity.pre_choose;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.operate_activity.pre_choose.model.ActInfo;

import app.config.AppState.FlagMatchers;

import rx.Subscription;

public class ActChoosePresenter extends BaseLifecyclePresenter {

    public ActChoosePresenter(BaseContract.BaseLifecycleListView<ActInfo> listView){
        // The lifecycle comes from the view, and it is null when the view is null.
        super(listView != null ? listView.getLifecycle() :null);
        this.listView = listView;
    }

    private final BaseContract.BaseLifecycleListView<ActInfo> listView;
    private Subscription sub;

    public void loadActivities(long uid, int streamType, boolean toRefresh) {
        if (sub != null) {
            sub.unsubscribe();
        }
        // Stream types are mapped only when not refreshing: 8 becomes 0, and any type in the 4096
        // group becomes 3. A refresh sends the type unchanged and passes 1 as the last argument,
        // while a non-refresh passes 2.
        if (!toRefresh){
            if (streamType == 8){
                streamType = 0;
            }else if(FlagMatchers.isType4096Group(streamType)){
                streamType = 3;
            }
        }
        sub = ConfigClient.getInstance()
                .getActivityList(uid, streamType, toRefresh ? 1 : 2)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ListResponseSubscriber<ActInfo>() {

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        // The base class handles the failure first. The view is told only while
                        // the presenter is alive.
                        if(ActChoosePresenter.this.isDestroy()){return;}
                        if (listView != null) {
                            listView.onBusinessFailed(msg);
                        }
                    }

                    @Override
                    public void onResponseSucceed(ListResponseWrapper<ActInfo> entity) {
                        super.onResponseSucceed(entity);
                        if(ActChoosePresenter.this.isDestroy()){return;}
                        if (listView != null) {
                            // A missing wrapper is reported as a null list. The fragment treats
                            // that like an empty list and hides itself.
                            if (entity != null) {
                                listView.onBusinessSuccess(entity.getList());
                            } else {
                                listView.onBusinessSuccess(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }
}
