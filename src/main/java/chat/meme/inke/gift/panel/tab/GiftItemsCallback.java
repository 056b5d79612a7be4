/*
 * Receives the gift items found for a list of ids and hands them to a GiftSaveSubscriber on the
 * RxJava computation scheduler, together with the two download flags that
 * TabBasePresenter.fetchGifts passed in as needSave and downloadAllResources.
 */
package chat.meme.inke.gift.panel.tab;

import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.GiftItem;

import app.scheduler.Schedulers;

import java.util.List;

import rx.Observable;

class GiftItemsCallback implements GiftQuery.Callback<List<GiftItem>> {

    final TabBasePresenter tabPresenter;
    final List gifts;
    final long startTime;
    final boolean flagOne;
    final boolean flagTwo;

    GiftItemsCallback(TabBasePresenter tabPresenter, List list, long startTime, boolean flagOne, boolean flagTwo) {
        this.tabPresenter = tabPresenter;
        this.gifts = list;
        this.startTime = startTime;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public void onResult(List<GiftItem> list) {
        // The single null emission only serves to run the download loop on a computation thread
        // rather than on the thread that delivered the result.
        Observable.<Void>just(null)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(new GiftSaveSubscriber(this, list));
    }
}
