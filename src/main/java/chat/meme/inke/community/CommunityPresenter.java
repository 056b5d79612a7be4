/*
 * Loads the community feed page by page from the server, puts the server's plugin cards into it,
 * and sends likes, unlikes and join requests. fetchData runs its request on the computation
 * scheduler and gets results on the main thread. On the first page it clears the shared items
 * list, then appends what buildItemList returns: the feed entries with the non-null plugins,
 * sorted and placed at their own positions. getBaseData returns the items list itself, and
 * insertMoment puts a locally built feed at its front. Fetch and join subscriptions are cancelled
 * before a new request and again in onDestroy.
 */
package chat.meme.inke.community;

import android.util.Log;

import reward.ScoreEvent;

import app.scheduler.Schedulers;

import app.util2.PreferenceStore2;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.community.model.BaseCmtyFeed;
import chat.meme.inke.community.model.BaseCmtyPlugin;
import chat.meme.inke.community.model.BaseLikeReq;
import chat.meme.inke.community.model.CmtyItem;
import chat.meme.inke.community.model.CmtyResp;
import chat.meme.inke.community.model.LikeReq;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.nearby.NearbyParamsBuilder;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import reward.ProgressEvent;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class CommunityPresenter extends BaseLifecyclePresenter implements CommunityContract.Presenter {
    private static final String TAG = CommunityPresenter.class.getSimpleName();
    private final CommunityContract.IView view;
    /**
     * This one list object is handed to the view by getBaseData and is only ever cleared and
     * refilled in place, never replaced, so the view's reference always points at the current
     * data.
     */
    private final List<CmtyItem> items;
    /**
     * Created on the first fetchData call and reused for every later page.
     */
    private NearbyParamsBuilder requestParams;
    /**
     * Kept so that starting a new fetch cancels the one still running, and so onDestroy can cancel
     * it.
     */
    private Subscription fetchSubscription;
    private Subscription joinSubscription;

    public CommunityPresenter(CommunityContract.IView communityFragment) {
        super(communityFragment.getLifecycle());
        this.view = communityFragment;
        this.items = new ArrayList<>();
    }

    /**
     * Acts only on a live subscription; null or finished ones are ignored, so this can be called
     * before any request has been made.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public List<CmtyItem> getBaseData() {
        return items;
    }

    /**
     * Inserts each plugin at its own position plus the number of plugins already inserted, so
     * positions count against the list as it was before any plugin went in. Example: plugins at 2
     * and 5 in a 10-item list go to index 2, then to 5+1=6. A plugin skipped as closed today does
     * not raise the offset.
     */
    private void insertPlugins(List<CmtyItem> target, ArrayList<BaseCmtyPlugin> source) {
        int offset = 0;
        for (BaseCmtyPlugin plugin : source) {
            // skip plugins the user already closed today
            if ((plugin.getItemType() == 500
                    && DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("cmty_last_close_publish", 0L), System.currentTimeMillis()))
                    || (plugin.getItemType() == 600 && DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("cmty_last_close_tip", 0L), System.currentTimeMillis()))) {
                continue;
            }
            int index = plugin.getPosition() + offset;
            // An index equal to the size is allowed and appends; a negative or larger index also
            // falls back to appending.
            if (index < 0 || index > target.size()) {
                index = target.size();
            }
            target.add(index, plugin);
            offset++;
        }
    }

    /**
     * Uses the response's own list object as the base, or an empty list if it is null, so the
     * plugins are inserted into that same object. When no plugins exist the list is returned
     * without any change.
     */
    private List<CmtyItem> buildItemList(CmtyResp response) {
        List<CmtyItem> data = (List<CmtyItem>) response.getList();
        if (data == null) {
            data = new ArrayList<>();
        }
        ArrayList<BaseCmtyPlugin> plugins = new ArrayList<>();
        addPlugin(plugins, response.getMeLikedTop());
        addPlugin(plugins, response.getNearLive());
        addPlugin(plugins, response.getGuideTipPlugin());
        addPlugin(plugins, response.getPublishTimeLine());
        if (plugins.isEmpty()) {
            Log.w(TAG, "no plugins in community");
            return data;
        }
        // The order after sorting decides the insertion order, and so how far the offset shifts
        // each later plugin.
        Collections.sort(plugins);
        insertPlugins(data, plugins);

        return data;
    }

    @Override
    public void fetchData() {
        // Built once and kept, so later pages reuse the same parameter builder.
        if (requestParams == null) {
            requestParams = NearbyParamsBuilder.create();
        }
        Map<String, Object> params = requestParams.build();
        unsubscribeQuietly(fetchSubscription);
        // Requests 20 items from the view's current offset; the previous fetch was cancelled just
        // above, so an older reply can't append a stale page.
        fetchSubscription = ConfigClient.getInstance()
                .getCommunityIndex(params, view.getItemOffset(), 20)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CmtyResp>("community/index") {
                    @Override
                    public void onResponseSucceed(CmtyResp response) {
                        super.onResponseSucceed(response);
                        // An offset of 1 starts the list again: it is emptied before this reply is
                        // handled, also on the status-0 path below, which then hands the view an
                        // empty list.
                        if (view.getItemOffset() == 1) {
                            items.clear();
                        }
                        // With status 0 nothing is appended; the view gets the current list with
                        // 0, false and a time of 0.
                        if (response.getStatus() == 0) {
                            view.onBusinessSuccess(items, 0, false, 0);
                            return;
                        }
                        List<CmtyItem> data = (List<CmtyItem>) response.getList();
                        // Counted before buildItemList adds plugins to this same list object, so
                        // only server feed entries are counted. Example: 20 feeds and 2 plugins
                        // gives 20, while items grows by 22.
                        int originCount = data != null ? data.size() : 0;

                        List<CmtyItem> temp = buildItemList(response);
                        items.addAll(temp);
                        view.onBusinessSuccess(items, originCount, true, response.getAddTime());
                    }

                    @Override
                    public void onResponseFailed(int ret, String message) {
                        super.onResponseFailed(ret, message);
                        if (isDestroy()) return;
                        view.onBusinessFailed(message);
                    }
                });
    }

    @Override
    public void like(final long cmtyId, final long momentId, final boolean like, final int position, long fromId) {
        LikeReq request = new LikeReq(cmtyId, momentId, like, position, fromId);
        ConfigClient.getInstance()
                .communityLike(request)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("community/like") {
                    @Override
                    public void onResponseSucceed(Void data) {
                        super.onResponseSucceed(data);
                        if (like) PreferenceStore2.getInstance().putBoolean("cmty_has_pet_like", true);
                        EventBus.getDefault().post(new ProgressEvent(momentId, like, cmtyId, position));
                    }
                });
    }

    @Override
    public void unLike(final long cmtyId, final long momentId, final int position, long fromId) {
        BaseLikeReq req = new BaseLikeReq(cmtyId, momentId, position, fromId);
        ConfigClient.getInstance()
                .communityCancelLike(req)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("community/canclelike") {
                    @Override
                    public void onResponseSucceed(Void data) {
                        super.onResponseSucceed(data);
                        EventBus.getDefault().post(new ScoreEvent(cmtyId, momentId, position));
                    }
                });
    }

    /**
     * Null plugins are left out, so only cards present in the response are sorted and inserted.
     */
    private void addPlugin(ArrayList<BaseCmtyPlugin> plugins, BaseCmtyPlugin plugin) {
        if (plugin != null) {
            plugins.add(plugin);
        }
    }

    @Override
    public void joinCommunity() {
        unsubscribeQuietly(joinSubscription);
        joinSubscription = ConfigClient.getInstance()
                .joinCommunity()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("joinCommunity") {
                    @Override
                    public void onResponseSucceed(Void data) {
                        super.onResponseSucceed(data);
                        if (isDestroy()) return;
                        view.onJoinSuccess();
                    }

                    @Override
                    public void onResponseFailed(int ret, String message) {
                        super.onResponseFailed(ret, message);
                        if (isDestroy()) return;
                        view.onJoinFailed();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels both stored requests so their callbacks no longer reach the view.
        super.onDestroy();
        unsubscribeQuietly(joinSubscription);
        unsubscribeQuietly(fetchSubscription);
    }

    @Override
    public int positionOfMoment(long id) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CmtyItem item = items.get(i);
            int type = item.getOriginType();
            if (type == 1) {
                UserMoment moment = ((BaseCmtyFeed) item).getMoment();
                if (moment != null && moment.momentId == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void insertMoment(UserMoment moment) {
        BaseCmtyFeed feed = new BaseCmtyFeed();
        feed.setMomentInfo(moment);
        feed.setType(1);
        feed.setCtime(System.currentTimeMillis() / 1000);
        feed.setDistance(0);
        feed.setCmtyId(-1);
        feed.setUid(UserManager.getUid());
        UserInfo info = PersonalInfoHandler.getUserInfo();
        if (info != null) {
            long now = System.currentTimeMillis() / 1000;
            // The user counts as new if the account's ctime falls within the last 86400 seconds.
            // Example: now=100000 gives dayAgo=13600, and ctime=20000 is later, so the user is
            // new.
            long dayAgo = now - (24 * 60 * 60);
            feed.setNewUser(dayAgo < info.ctime);
            feed.setNickName(info.getNickName());
            feed.setPortraitUrl(info.getPortraitUrl());
            feed.setGender(info.getGender().ordinal());
        }
        items.add(0, feed);
    }
}
