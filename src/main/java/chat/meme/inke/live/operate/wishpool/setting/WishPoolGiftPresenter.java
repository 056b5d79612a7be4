/*
 * Fetches the wish pool gift id list from the config client, resolves the ids to local gift items
 * and passes them, in server order, to the list view on the main thread. The subscription follows
 * the view's lifecycle. A new load cancels the previous one, onDestroy cancels it, and results
 * that arrive after destruction are dropped.
 */
package chat.meme.inke.live.operate.wishpool.setting;

import android.os.Build;
import android.os.SystemClock;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.live.operate.wishpool.model.WishPoolGifts;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseWrapper;

import gift.GiftPoolManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.functions.Func1;

import app.scheduler.Schedulers;

public class WishPoolGiftPresenter extends BaseLifecyclePresenter {

	private final IWishPoolSetting.IGiftListView listView;
	private Subscription subscription;

	public WishPoolGiftPresenter(IWishPoolSetting.IGiftListView listView) {
		super(listView.getLifecycle());
		this.listView = listView;
	}

	public void loadGifts(long anchorId,int roomType,long streamId) {
		// Cancels an earlier request so an older response cannot overwrite a newer one.
		unsubscribe(subscription);
		subscription = ConfigClient.getInstance().wishPoolGifts(anchorId,roomType,streamId)
				.subscribeOn(Schedulers.computation())
		        .observeOn(Schedulers.computation())
				.flatMap(new Func1<ResponseWrapper<WishPoolGifts>, Observable<List<GiftItem>>>() {
					@Override
					public Observable<List<GiftItem>> call(ResponseWrapper<WishPoolGifts> structResponseWrapper) {
						// A destroyed presenter or an empty response emits null, which the view
						// turns into an empty grid.
						if (isDestroy() || structResponseWrapper == null || structResponseWrapper.data == null) {
							return Observable.just(null);
						}
						SystemClock.currentThreadTimeMillis();
						List<GiftItem> giftItems = GiftPoolManager.getInstance()
						                                          .queryGifts(structResponseWrapper.data.giftIds);
						//排序
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							// Sorts by each gift's index in the server list: ids [30,10,20] put
							// gift 30 first, and an id missing from the list gets -1 and sorts
							// first. comparingInt needs API level N.
							Collections.sort(giftItems,Comparator.comparingInt(g->indexOfGift(structResponseWrapper,g)));
						}else {
							// Older releases use the same order through an index difference;
							// indices are list positions, so the subtraction cannot overflow.
							Collections.sort(giftItems,(a,b)->compareGiftIndex(structResponseWrapper,a,b));
						}

						return Observable.just(giftItems);
					}

					private int indexOfGift(ResponseWrapper<WishPoolGifts> structResponseWrapper,GiftItem a){
						return structResponseWrapper.data.giftIds.indexOf(a.getId());
					}
					private int compareGiftIndex(ResponseWrapper<WishPoolGifts> wrapper,GiftItem a,GiftItem b){
						return wrapper.data.giftIds.indexOf(a.getId()) - wrapper.data.giftIds.indexOf(b.getId());
					}
				})
		        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GiftItem>>() {
			@Override
			public void onNext(final List<GiftItem> dataItemResponseWrapper) {
				// Dropped after destruction so the view is not touched once it is gone.
				if (isDestroy()) {
					return;
				}
				listView.onBusinessSuccess(dataItemResponseWrapper);
			}

			@Override
			public void onError(final Throwable throwable) {
				if (isDestroy()) {
					return;
				}
				listView.onBusinessFailed(throwable.getMessage());
			}

			@Override
			public void onCompleted() {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the pending request along with the lifecycle.
		unsubscribe(subscription);
	}
}
