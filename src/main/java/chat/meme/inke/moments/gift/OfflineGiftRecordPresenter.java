/*
 * Fetches a moment's gift records page by page through InkeApi and collects them into one list
 * that the views read directly. offset holds where the next page starts and becomes -1 when the
 * server reports no more. An optional gift bundle describes a gift the user just sent: on the
 * first page it is placed at the top with a highlight flag, and the matching server entry is
 * dropped so it does not show twice. Each response that arrives while the presenter is still
 * active reports the whole accumulated list back to the view.
 */
package chat.meme.inke.moments.gift;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.foundation.model.FpnnListResponse;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.im.notification.MomentGiftBundle;
import chat.meme.inke.moments.gift.model.IOfflineGiftRecord;
import chat.meme.inke.moments.gift.model.MomentGift;
import chat.meme.inke.moments.gift.model.MomentGiftRequest;
import chat.meme.inke.network.SimpleSubscriber;

import com.google.gson.reflect.TypeToken;

import api.InkeApi;

import gift.GiftPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

public class OfflineGiftRecordPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<IOfflineGiftRecord> {

    private final BaseContract.BaseLifecycleListView<IOfflineGiftRecord> view;
    /**
     * Starts at 0 and is then taken from each response's start offset; -1 ends paging (see
     * hasMore).
     */
    private int offset;
    /**
     * Owned here and handed out through getBaseData. It is only added to: pages go at the end and
     * the local gift goes at index 0.
     */
    private final ArrayList<IOfflineGiftRecord> records;
    /**
     * The most recent request, kept so onDestroy can cancel it.
     */
    private Subscription subscription;
    private MomentGiftBundle giftBundle;

    public OfflineGiftRecordPresenter(BaseContract.BaseLifecycleListView<IOfflineGiftRecord> v) {
        // The view's lifecycle drives this presenter; a null view passes a null lifecycle.
        super(v != null ? v.getLifecycle() : null);
        this.view = v;
        records = new ArrayList<>();
    }

    public void loadRecords(final long moment_id) {
        // When paging has ended, failure is reported so the view only stops its spinner, and no
        // request is sent.
        if (!hasMore()) {
            view.onBusinessFailed("no more data!");
            return;
        }

        MomentGiftRequest request = new MomentGiftRequest();
        request.setMomentId(moment_id);
        request.setOffset(offset);
        subscription = InkeApi.getInstance()
                .getMomentGiftList2(request, new SimpleSubscriber<ObjectReturn<FpnnListResponse<MomentGift>>>(null) {
                    @Override
                    public void onNext(ObjectReturn<FpnnListResponse<MomentGift>> objectReturn) {
                        super.onNext(objectReturn);
                        // Responses that arrive after the presenter is destroyed are ignored, so
                        // the view is not touched.
                        if (objectReturn == null || isDestroy()) {
                            return;
                        }
                        FpnnListResponse<MomentGift> response = objectReturn.getResultObj(new TypeToken<FpnnListResponse<MomentGift>>(){}.getType());
                        // Rebuilt from the bundle on every page and used to remove a duplicate,
                        // but only inserted into the list on the first page.
                        MomentGift giftClone = null; // 本地发送的礼物
                        if (response != null) {
                            if (giftBundle != null) {
                                //构造本地礼物
                                MomentGift gift = new MomentGift();
                                gift.setGiftId(giftBundle.giftId);
                                gift.setCount(giftBundle.count);
                                GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(giftBundle.giftId);
                                if (giftItem != null) {
                                    gift.setGiftIcon(giftItem.getMsgUrl());
                                    gift.setGiftName(giftItem.getTitle());
                                }
                                gift.setNick(giftBundle.nickName);
                                gift.setPortrait(giftBundle.portraitUrl);
                                gift.setSendTime(giftBundle.ctime);
                                gift.setUid(giftBundle.uid);
                                giftClone = gift;
                                // offset is checked before it is updated below, so it still refers
                                // to the page just requested; 0 means the first page.
                                if (offset == 0) {
                                    gift.setNeedHighlight(true);
                                    records.add(0, gift); // 队列头部插入最新一条本地礼物数据
                                }
                            }
                            // Must come after the first-page check above; moving it earlier would
                            // stop the local gift from ever being inserted.
                            offset = response.getStartOffset();
                            List<MomentGift> data = response.getList();
                            //防止本地礼物与拉取列表重复
                            if (giftClone != null && data != null && !data.isEmpty()) {
                                Iterator<MomentGift> iterator = data.iterator();
                                while (iterator.hasNext()) {
                                    // Only the first entry matching the local gift is removed;
                                    // break also ends iteration before the iterator could be
                                    // disturbed.
                                    if (iterator.next().isSameMoment(giftClone)) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }

                            if (data != null) {
                                records.addAll(data);
                            }
                        }

                        // Runs even when the response could not be parsed, so the view still gets
                        // the unchanged list and can stop loading.
                        view.onBusinessSuccess(records);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A null message marks a network error, as opposed to the "no more data"
                        // text above.
                        view.onBusinessFailed(null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the pending request keeps late results from arriving after destruction.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public List<IOfflineGiftRecord> getBaseData() {
        return records;
    }

    public boolean hasMore() {
        return offset != -1;
    }

    public void setGiftBundle(MomentGiftBundle giftBundle) {
        this.giftBundle = giftBundle;
    }
}
