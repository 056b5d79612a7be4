/*
 * Requests a follower card list through getMyFollowerDetailList2, filters leading cards already
 * held in cachedCards, and hands the rest to registered listeners. No Subscription is kept, so
 * overlapping loads all run, and each response changes the cache in the order it arrives.
 * isRefresh is only forwarded to listeners and never clears the cache. When every returned card is
 * already cached, NoNewCardsEvent is posted on EventBus and no listener is called.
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
import chat.meme.inke.utils.ContextUtils;

import api.InkeApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFollowersProvider implements DataProvider {

    private List<ProviderListener> listeners = new ArrayList<>();
    private List<UserCard> cachedCards;
    private WeakReference<Context> contextRef;

    public MyFollowersProvider(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void load(SearchParams params, final boolean isRefresh) {
        final Activity activity = ContextUtils.getActivity(contextRef.get());
        // Only a BaseActivity is handed to SimpleSubscriber; any other activity becomes null.
        final Activity finalActivity = activity != null && !(activity instanceof BaseActivity) ? null : activity;

        // Because the cache is not cleared here, a refresh whose first cards are all cached yields
        // NoNewCardsEvent rather than a callback.
        InkeApi.getInstance().getMyFollowerDetailList2(params, new SimpleSubscriber<ObjectReturn<UserCardList>>(finalActivity, "getMyFollowerDetailList") {
            @Override
            public void onNext(ObjectReturn<UserCardList> userCardListReturn) {
                super.onNext(userCardListReturn);
                UserCardList list = userCardListReturn.getReturnObject(UserCardList.class);
                if (list != null) {
                    List<UserCard> cards = list.getCards();
                    // If the list or its cards are null, no listener is called at all, neither
                    // success nor failure.
                    if (cards != null) {
                        // 之前有数据

                        if (cachedCards != null) {
                            boolean repeat = false;

                            // Same filter as the follow list. With cache uids [7,8] and a response
                            // of [8,9], it removes 8, stops at 9, and the cache becomes [9].
                            for (int i = 0; i < cards.size(); i++) {
                                UserCard card = cards.get(i);
                                repeat = false;
                                for (int j = cachedCards.size() - 1; j >= 0; j--) {

                                    if (card.getUid() == cachedCards.get(j).getUid()) {
                                        // Removing from cards mutates the response list itself;
                                        // decrementing i keeps the next card from being skipped.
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
                                // The cache and the listeners share this one list object.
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
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failure leaves cachedCards untouched and reaches each non-null listener.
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

    @Override
    public void removeListener(ProviderListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * A separate inner type, so subscribers can react to this provider's empty result alone.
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
