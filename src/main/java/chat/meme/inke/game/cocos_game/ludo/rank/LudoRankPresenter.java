/*
 * Loads the ludo rank board and the income board page by page through ConfigClient, keeps the
 * loaded rows in rankList, and reports each result to the view. Both load methods work out a score
 * range from the view's item offset. They clear the list when the offset is not positive, then
 * pass the request to subscribeRank. subscribeRank runs the request on the computation scheduler
 * and delivers it on the main thread. Responses that arrive after the lifecycle is destroyed are
 * dropped, and getBaseData returns the same list object that keeps growing.
 */
package chat.meme.inke.game.cocos_game.ludo.rank;

import app.scheduler.Schedulers;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

public class LudoRankPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<LudoRank> {

    private final ILudoRankView view;
    /**
     * Shared by both boards and returned directly by getBaseData, so every successful page is
     * appended here in arrival order.
     */
    private final ArrayList<LudoRank> rankList;

    public LudoRankPresenter(ILudoRankView view) {
        super(view == null ? null : view.getLifecycle());
        this.view = view;
        rankList = new ArrayList<>();
    }

    public void subscribeRank(Observable<ResponseWrapper<LudoRankList>> rank){
        rank.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<LudoRankList>() {
            @Override
            public void onResponseSucceed(LudoRankList result) {
                super.onResponseSucceed(result);
                // The lifecycle may have ended while the request was in flight, so the view is not
                // touched after destroy.
                if (isDestroy()) {
                    return;
                }
                LudoRank selfRank = result.getUserInfo();
                view.onSelfRank(selfRank);
                // A null list appends nothing, but onBusinessSuccess is still called and receives
                // null.
                if (result.list != null) {
                    rankList.addAll(result.list);
                }
                view.onBusinessSuccess(result.list);
            }

            @Override
            public void onResponseFailed(int retCode, String message) {
                super.onResponseFailed(retCode, message);
                if (isDestroy()) {
                    return;
                }
                view.onBusinessFailed(null);
            }
        });
    }

    /**
     * 排行榜
     */
    public void loadRank() {
        int startScore = 0;
        int offset = view.getItemOffset();
        // A positive offset means the view already shows rows, so the existing entries are kept
        // and the next page starts at that offset.
        if (offset > 0){
            //获取更多
            startScore = offset;
        }else{
            rankList.clear();
        }
        // The end is start plus 98, capped at 98: offset 0 gives 0..98, and offset 20 gives
        // 20..118, which is capped to 20..98.
        int endScore = startScore + 98;
        if (endScore > 98){
            endScore = 98;
        }

        subscribeRank(ConfigClient.getInstance().ludoRankList(startScore, endScore));
    }

    /**
     * 收益榜
     */
    public void loadIncomeRank() {
        int startScore = 0;
        int offset = view.getItemOffset();
        if (offset > 0){
            //获取更多
            startScore = offset;
        }else{
            rankList.clear();
        }

        // Same range rule as loadRank: offset 0 requests 0..98, and any larger start keeps the end
        // at 98.
        int endScore = startScore + 98;
        if (endScore > 98){
            endScore = 98;
        }

        subscribeRank(ConfigClient.getInstance().ludoIncomeRankList(startScore, endScore));
    }

    @Override
    public List<LudoRank> getBaseData() {
        return rankList;
    }

}
