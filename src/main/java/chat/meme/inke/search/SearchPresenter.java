/*
 * Fetches three things for the search screen and hands them to SearchContract.IView: keyword
 * search hits, a heart-beat list and a recommended-followers list. Each kind keeps its own
 * Subscription, which is unsubscribed before a replacement request starts and again in onDestroy.
 * Search hits are not passed to the view; they go into results, which getBaseData returns and the
 * view reads after onBusinessSuccess. The success callbacks and the suggestion failure callbacks
 * return early once isDestroy() is true.
 */
package chat.meme.inke.search;

import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.DataList;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.UserManager;

import api.InkeApi;
import app.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class SearchPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<SearchResult> {
    private final SearchContract.IView view;
    /**
     * Holds the latest search hits. It is cleared at the start of each reply and on error, so it
     * never mixes hits from two replies.
     */
    private final ArrayList<SearchResult> results;
    private Subscription searchSubscription;
    private Subscription heartSubscription;
    private Subscription recommendSubscription;


    public SearchPresenter(SearchContract.IView view) {
        super(view.getLifecycle());
        this.view = view;
        this.results = new ArrayList<>();
    }

    /**
     * The request runs on the computation scheduler and reports on the main thread. A null or
     * empty list, or any error, reaches the view as null.
     */
    public void loadHeartBeat() {
        unsubscribe(heartSubscription);
        heartSubscription = SecureConfigClient.getInstance()
                .getHeartBeatInSearch(new FpnnSecureRequest<>(new SecureParams()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<WelnoRaRsp>>(null, "listForSearch") {
                    @Override
                    public void onNext(ObjectReturn<WelnoRaRsp> objectReturn) {
                        super.onNext(objectReturn);
                        if (isDestroy()) {
                            return;
                        }
                        WelnoRaRsp rsp = objectReturn.getReturnObject();
                        if (rsp == null || rsp.list == null || rsp.list.isEmpty()) {
                            view.onGotHeartBeat(null);
                        } else {
                            view.onGotHeartBeat(rsp.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isDestroy()) {
                            return;
                        }
                        view.onGotHeartBeat(null);
                    }
                });
    }

    public void loadRecommend() {
        OldResponseSubscriber<RecommendFollowersResponse> recommendSubscriber = new OldResponseSubscriber<RecommendFollowersResponse>() {
            @Override
            public void onResponseSucceed(RecommendFollowersResponse response) {
                super.onResponseSucceed(response);
                if (isDestroy()) {
                    return;
                }
                // The current user's uid, used to drop that user from their own suggestions.
                long uid = UserManager.getUid();
                // A non-zero error code ends here without any view callback.
                if (response.getErrorCode() == 0) {
                    if (response.getmData() == null || response.getmData().list == null ||
                            response.getmData().list.size() <= 0) {
                        return;
                    }
                    List<RecommendFollowersResponse.RecommendFollowersData> datas = response.getmData().list;
                    if (datas == null || datas.isEmpty()) {
                        view.onGotRecommend(null);
                        return;
                    }
                    // Keeps at most ten entries that are not the current user, each marked not
                    // followed. For example, with 12 entries and the user's own at index 3, the
                    // loop adds entries 0-2 and 4-10, then stops when count reaches 10.
                    int count = 0;
                    List<RecommendFollowersResponse.RecommendFollowersData> result = new ArrayList<>();
                    for (RecommendFollowersResponse.RecommendFollowersData recommendFollowersData : datas) {
                        if (count >= 10) {
                            break;
                        }

                        if (recommendFollowersData.getUid() != uid) {
                            recommendFollowersData.setFollowed(false);
                            result.add(recommendFollowersData);
                            count++;
                        }
                    }
                    view.onGotRecommend(result);
                }
            }

            @Override
            public void onResponseFailed(int statusCode, String message) {
                super.onResponseFailed(statusCode, message);
                if (isDestroy()) {
                    return;
                }
                // A failure sends null, so the view hides the recommend section.
                view.onGotRecommend(null);
            }
        };
        unsubscribe(recommendSubscription);
        recommendSubscription = ConfigClient.getInstance()
                .getRecommendSearchFollowers(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(recommendSubscriber);
    }


    /**
     * Asks for up to 20 full-type results for the keyword on behalf of the current uid, replacing
     * any search still in flight.
     */
    public void search(String keyword) {
        SearchParams params = new SearchParams(UserManager.getUid());
        params.setFetchCount(20L);
        params.setReturnType(SearchResultType.TYPE_FULL);
        params.setKeyword(keyword);
        unsubscribe(searchSubscription);
        searchSubscription = InkeApi.getInstance().newSearch(params, new SimpleSubscriber<ObjectReturn<DataList<SearchResult>>>(null, "search") {
            @Override
            public void onNext(ObjectReturn<DataList<SearchResult>> dataListObjectReturn) {
                super.onNext(dataListObjectReturn);
                if (isDestroy()) {
                    return;
                }
                results.clear();
                if (dataListObjectReturn != null) {
                    DataList<SearchResult> dataList = dataListObjectReturn.getReturnObject();
                    if (dataList != null && dataList.list != null && !dataList.list.isEmpty()) {
                        results.addAll(dataList.list);
                    }
                }
                // Null is passed because the view reads the hits through getBaseData.
                view.onBusinessSuccess(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error the list is emptied and a failure with a null message is reported.
                results.clear();
                view.onBusinessFailed(null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribe(searchSubscription);
        unsubscribe(heartSubscription);
        unsubscribe(recommendSubscription);
    }

    @Override
    public List<SearchResult> getBaseData() {
        return results;
    }


    /**
     * Only the keyword search is stopped; the stored results and the suggestion requests are left
     * as they are.
     */
    public void cancelSearch() {
        unsubscribe(searchSubscription);
    }
}
