/*
 * Requests a page of follow cards from InkeApi, drops the leading cards that already appear in a
 * cached list, and passes what remains to every registered listener. Only one request is live at a
 * time: each load unsubscribes the previous one, and cancelRequest does the same on demand.
 * cachedCards persists between calls, and a response whose cards are all cached posts
 * NoNewCardsEvent on EventBus instead of notifying listeners. Each response's switchStatus goes to
 * the optional OnPushStatusListener. Only load(SearchParams) and the listener methods have bodies.
 */
package chat.meme.inke.provider;

import android.app.Activity;
import android.content.Context;

import app.stats.StatPeriod;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.ContextUtils;

import api.InkeApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class FollowersProvider implements DataProvider {

    /**
     * Plain ArrayList with no duplicate check, so a listener added twice is called twice, and
     * removeListener drops only one copy.
     */
    private List<ProviderListener> listeners = new ArrayList<>();
    private List<UserCard> cachedCards;
    private Subscription subscription;
    /**
     * A weak reference, so the provider does not stop the Context from being collected; if it has
     * been collected, get() yields null.
     */
    private WeakReference<Context> contextRef;
    private OnPushStatusListener pushStatusListener;

    public FollowersProvider(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void load(SearchParams params, final boolean isRefresh) {
        final Activity activity = ContextUtils.getActivity(contextRef.get());
        // SimpleSubscriber receives the activity only when it is a BaseActivity; any other
        // activity is replaced by null.
        final Activity finalActivity = activity != null && !(activity instanceof BaseActivity) ? null : activity;
        params.setReturnType(SearchResultType.TYPE_FULL);

        // Dropping the previous subscription keeps a late response from an older page from
        // changing cachedCards or reaching listeners.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Clearing rather than nulling the cache leaves an empty list, so the scan below finds no
        // match on the first card and the new page becomes the cache.
        if (isRefresh && cachedCards != null) {
            cachedCards.clear();
        }
        subscription = InkeApi.getInstance().getFollowDetailList2(params, new SimpleSubscriber<ObjectReturn<UserCardList>>(finalActivity, "getFollowDetailList") {
            @Override
            public void onNext(ObjectReturn<UserCardList> userCardListReturn) {
                super.onNext(userCardListReturn);
                UserCardList list = userCardListReturn.getReturnObject(UserCardList.class);
                // A null list notifies nobody, but a list with null cards still reaches listeners
                // with a null payload.
                if (list != null) {
                    if (pushStatusListener != null) {
                        pushStatusListener.onPushStatus(list.switchStatus);
                    }
                    List<UserCard> cards = list.getCards();
                    if (cards != null) {
                        // 之前有数据
                        if (cachedCards != null) {
                            boolean repeat = false;

                            // The scan stops at the first card not in the cache. For example, with
                            // cache uids [1,2,3] and a response of [2,3,4,5], it removes 2 and 3,
                            // stops at 4, and the cache and listeners get [4,5]. A response of
                            // [1,2] empties to [] and posts NoNewCardsEvent.
                            for (int i = 0; i < cards.size(); i++) {
                                UserCard card = cards.get(i);
                                repeat = false;
                                for (int j = cachedCards.size() - 1; j >= 0; j--) {

                                    if (card.getUid() == cachedCards.get(j).getUid()) {
                                        // After a removal, stepping i back keeps the index on the
                                        // card that shifted into this slot.
                                        cards.remove(i);
                                        i--;
                                        repeat = true;
                                        break;
                                    }
                                }

                                // 未在缓存中找到,停止去重
                                if (!repeat) {
                                    break;
                                }
                            }

                            if (repeat) {
                                if (cards.isEmpty()) {
                                    EventBus.getDefault().post(new NoNewCardsEvent());
                                    return;
                                } else {
                                    cachedCards.addAll(cards);
                                    for (int k = cachedCards.size() - 20; k > 0; k--) {
                                        cachedCards.remove(0);
                                    }
                                }
                            } else {
                                // The cache becomes the same list object that listeners receive,
                                // so any change a listener makes to it also changes the cache.
                                cachedCards = cards;
                            }
                        } else {
                            cachedCards = cards;
                        }

                        for (ProviderListener listener : listeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onDataLoaded(cards, isRefresh);
                        }
                    } else {
                        for (ProviderListener listener : listeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onDataLoaded(null, isRefresh);
                        }
                    }
                }
            }

            // Each non-null listener gets the error after SimpleSubscriber handles it; cachedCards
            // is left as it was.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                for (DataProvider.ProviderListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onDataLoadFailed(e);
                }
            }
        });
    }

    @Override
    public void load(StatPeriod period, int type, boolean refresh) {

    }

    @Override
    public void addListener(DataProvider.ProviderListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Holds a single listener; a later call replaces it, and null stops the callbacks.
     */
    public void setPushStatusListener(OnPushStatusListener listener) {
        this.pushStatusListener = listener;
    }

    @Override
    public void removeListener(ProviderListener listener) {
        this.listeners.remove(listener);
    }

    public interface OnPushStatusListener {
        void onPushStatus(boolean enabled);
    }

    /**
     * A non-static inner class, so EventBus subscribers tell it apart by type from
     * MyFollowersProvider.NoNewCardsEvent.
     */
    public class NoNewCardsEvent {
    }

    @Override
    public void loadUserInfo(UserInfoParams params, final boolean refresh) {
    }

    @Override
    public void loadBanners(long uid, boolean refresh) {

    }
}
