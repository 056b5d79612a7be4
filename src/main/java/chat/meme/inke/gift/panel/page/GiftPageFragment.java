/*
 * Shows one page of the gift panel as a four-column grid. Gifts come either from a list of ids
 * loaded through GiftPagePresenter or from bag items handed in directly. Loading starts from
 * onViewCreated or setUserVisibleHint, and only while the page is visible; the presenter answers
 * through onBusinessSuccess, which feeds refreshData, which applies any stored replace conditions
 * and then builds the adapter. The selected gift is shared through the activity-scoped GiftVM,
 * whose LiveData drives doSelectGift to check the matching cell and to show or hide the super
 * lucky choice view. Sticky DelayedAction events and a StickyEventListener reorder mIds and
 * trigger reloads, and the ids, big positions, title and tab survive in the saved-instance Bundle.
 */
package chat.meme.inke.gift.panel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.Batch;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.panel.BaseFrag;
import chat.meme.inke.gift.panel.page.adapter.BaseVh;
import chat.meme.inke.gift.panel.page.adapter.GiftAdapter;
import chat.meme.inke.gift.view.BlurEdgeRecyclerView;
import chat.meme.inke.gift.view.GiftChoiceListenerCalls;
import chat.meme.inke.gift.view.GiftSendChoiceRecyclerView;
import chat.meme.inke.gift.view.OnChoiceGroupGiftListener;
import chat.meme.inke.prop.PropViewHolder;

import com.chika.live.R;

import gift.container.ContainerViewUtils;

import events.DelayedAction;
import events.StickyEventListener;

import finder.ViewFinder;

import gift.guide.LuckyGiftGuideBubble;

import logging.KibanaFactory;

import gift.replace.ReplaceCondition;

import app.gift.tabs.GiftTab;

import app.view3.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the page view for GiftPagePresenter, as the observer of the selected gift, and as the
 * click listener for the empty-state views, where a click retries loading.
 */
public class GiftPageFragment extends BaseFrag implements GiftPageContract.PageView, Observer<IGiftItem>, View.OnClickListener {
    private String mTitle;
    private boolean mIsBagGift;
    /**
     * Gift ids sent to the presenter on every fetch; swapGiftPosition, the swap callback and
     * trimGiftIds change this list in place.
     */
    private List<Long> mIds;
    /**
     * Grid positions kept for big gifts; they are sent with the ids, and swapGiftPosition steps a
     * target off them.
     */
    private List<Integer> mBigPosIds;
    /**
     * Either the last list delivered by the presenter or the bag items given to
     * newInstanceWithItems; replace conditions insert into it while no adapter exists.
     */
    private List<IGiftItem> mGifts;
    private volatile boolean mViewCreated;
    /**
     * Set before a load starts so that repeated visibility changes do not request the same page
     * twice; onViewCreated clears it again.
     */
    private volatile boolean mRequestedData;
    /**
     * Pair of (position the gift came from, position it was moved to) recorded by swapGiftPosition
     * and consumed once by the swap callback's isReady.
     */
    private Pair<Integer, Integer> mSwapPositionPair;

    private View mEmptyIv;
    private TextView mEmptyTv;
    private View mLoadingPb;
    private View mLoadingTv;

    private BlurEdgeRecyclerView mRv;
    private GiftPagePresenter mPresenter;
    public GiftAdapter mAdapter;
    /**
     * Lets setUserVisibleHint build the adapter later when refreshData skipped that step because
     * the page was hidden.
     */
    private boolean mHasSetupAdapter;

    private GiftVM mViewModel;
    private volatile boolean mExtraFlag;

    /**
     * Key under which ViewFinder looks up this page's stub views; setStubIndex appends the tab
     * index to it.
     */
    private String mStubViewName = "gift_page_stub_";

    /**
     * Id passed to the previous doSelectGift call, or -1 when nothing is selected; for bag items
     * that are not props it holds the bag gift id.
     */
    private long mLastSelectGiftId = -1;
    private long mListenGiftId = -1;// 缓存的要被定位的礼物ID
    private StickyEventListener mSwapCallback;

    private LuckyGiftGuideBubble mSuperLuckyPop;

    private GiftTab mGiftTab;

    /**
     * Set together with mHasSetupAdapter; scrollToGift and the swap callback's shouldRun act only
     * once it is true.
     */
    protected boolean isSetupAdapter;

    /**
     * 获取缓存的礼物数据，判断是否需要swap
     *
     * @param targetIndex
     * @param giftId
     */
    private boolean swapGiftPosition(int targetIndex, long giftId) {
        if (null == mIds || mIds.isEmpty()) {
            return false;
        }

        int size = mIds.size();

        // giftId 在缓存列表中的位置
        int targetGiftIdPos = -1;
        for (int fromIndex = 0; fromIndex < size; fromIndex++) {
            long giftIdInIds = mIds.get(fromIndex);
            if (giftIdInIds == giftId) {
                targetGiftIdPos = fromIndex;
                break;
            }
        }

        // The target moves forward by a single step only, so two big positions in a row still
        // leave it on a big position.
        if (null != mBigPosIds && !mBigPosIds.isEmpty() && mBigPosIds.indexOf(targetIndex) != -1) {
            // 修正swap位置，免得和大礼物位置冲突
            targetIndex += 1;
        }

        // The bounds check runs after the shift, so a target on the last big position can be
        // pushed past the end and rejected.
        if (size <= targetIndex || targetIndex < 0
                || targetGiftIdPos == -1) {
            return false;
        }

        Long oldGiftId = mIds.get(targetIndex);
        Long newGiftId = mIds.get(targetGiftIdPos);
        mIds.set(targetIndex, newGiftId);
        mIds.set(targetGiftIdPos, oldGiftId);
        // 记录一下需要交换的位置，方便后续完成交换操作
        mSwapPositionPair = Pair.create(targetGiftIdPos, targetIndex);
        return true;
    }

    /**
     * Starts a presenter fetch for mIds, showing the loading views. A pending sticky DelayedAction
     * is applied first so that the fetch already uses the swapped order, and the swap callback is
     * re-registered after every load.
     */
    private void loadPageData() {
        if (!getUserVisibleHint()) {
            return;
        }

        // 当前页面防重复请求；必须在请求数据前置位Flag
        mRequestedData = true;

        if (mIds == null) {
            return;
        }

        showLoading(true);

        if (null == mPresenter) {
            mPresenter = new GiftPagePresenter(this, mIsBagGift);
        }

        // Whether or not the sticky swap succeeds, the gifts are fetched exactly once here.
        if (!hasPendingEvent()) {
            fetchGifts();
        } else {
            // 有sticky事件，先交换礼物位置，然后获取新的数据
            DelayedAction delayedAction = EventBus.getDefault().getStickyEvent(DelayedAction.class);
            if (null != delayedAction) {
                handleSwapEvent(delayedAction);
                fetchGifts();
            } else {
                fetchGifts();
            }
        }

        setupSwapCallback();
    }

    private void fetchGifts() {
        if (mPresenter != null) {
            mPresenter.getAllGifts(mIds, mBigPosIds);
        }
    }

    /**
     * 把符合当前页条件的替换礼物插入到礼物列表
     */
    private void applyPendingUpdates(List<ReplaceCondition> pendingUpdates, boolean isP2pRoom, boolean offline, boolean hasSetupAdapter, boolean applyNow) {
        final int size = pendingUpdates.size();
        ArrayList<Integer> updatedIndices = null;

        final boolean hasBagGiftTabFlag = hasBagTabFlag();
        final boolean hasHotGiftTabFlag = hasTabFlag();

        for (int i = 0; i < size; ++i) {
            final ReplaceCondition pd = pendingUpdates.get(i);

            if (!isReplaceConditionMatched(pd, isP2pRoom, offline, hasBagGiftTabFlag, hasHotGiftTabFlag)) {
                continue;
            }

            // 插入替换的礼物
            if (insertGift(pd, hasSetupAdapter)) {
                if (null == updatedIndices) {
                    updatedIndices = new ArrayList<>();
                }
                // Indices are recorded in loop order, and each insertion shifts the later items,
                // so a later condition's index refers to the list after the earlier inserts.
                updatedIndices.add(pd.targetPosition);
                // 标记已插入
                pendingInserted = true;
            }

            // The callback runs for every matched condition, including those whose insertion was
            // refused by insertGiftInto.
            if (pd.callback != null) {
                pd.callback.run();
            }
        }

        if (applyNow) {
            // Notifications are skipped while the RecyclerView is computing a layout; the items
            // are already in the list in that case, only without insert events.
            if (null != updatedIndices && !updatedIndices.isEmpty() && !mRv.isComputingLayout()) {
                for (Integer index : updatedIndices) {
                    mAdapter.notifyItemInserted(index);
                }
            }
        }
    }

    /**
     * Every flag has to equal its condition field exactly. For example, a page with no GiftTab
     * outside a P2P room and online matches only conditions with conditionP2PRoom false,
     * conditionNormalType true, conditionHotType false and conditionOffline false, plus a
     * targetPosition of zero or more.
     */
    private boolean isReplaceConditionMatched(ReplaceCondition pd, boolean isP2pRoom, boolean offline, boolean hasBagGiftTabFlag, boolean hasHotGiftTabFlag) {

        if (null == pd) {
            return false;
        }

        if (isP2pRoom != pd.conditionP2PRoom) {
            return false;
        }

        if (hasBagGiftTabFlag != pd.conditionNormalType) {
            return false;
        }

        if (hasHotGiftTabFlag != pd.conditionHotType) {
            return false;
        }

        if (offline != pd.conditionOffline) {
            return false;
        }

        if (pd.targetPosition < 0) {
            return false;
        }

        return true;
    }

    /**
     * cache下来的礼物更新到页面
     *
     * @param pd
     * @param isSetupAdapter
     *
     * @return true 成功更新
     */
    private boolean insertGift(ReplaceCondition pd, boolean isSetupAdapter) {
        if (pd == null) {
            return false;
        }

        List<IGiftItem> gifts;
        // Once the adapter exists, its own list has to be changed, because setupAdapter gave the
        // adapter a copy of the page data rather than mGifts.
        if (isSetupAdapter && null != mAdapter) {
            gifts = mAdapter.getItems();
        } else {
            gifts = mGifts;
        }

        boolean result = insertGiftInto(pd, gifts);

        return result;
    }

    private boolean insertGiftInto(ReplaceCondition pd, List<IGiftItem> gifts) {
        // The insert happens only at an existing index whose current gift has a positive id, and
        // it shifts the rest of the list. For example, ids [10,20,30] with targetPosition 1 and
        // replaceToGiftId 99 become [10,99,20,30]; targetPosition 3 in that same three-item list
        // is refused.
        if (null != gifts && pd.targetPosition < gifts.size()
                && pd.targetPosition >= 0 && gifts.get(pd.targetPosition).getId() > 0) {
            GiftItem insertGift = new GiftItem();
            insertGift.setId(pd.replaceToGiftId);
            gifts.add(pd.targetPosition, insertGift);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new GiftAdapter over a copy of pageData each time it is called, then re-applies the
     * current selection and starts observing selection changes.
     */
    private void setupAdapter(final List<? extends IGiftItem> pageData) {
        mHasSetupAdapter = true;
        isSetupAdapter = true;

        ArrayList<IGiftItem> gifts = new ArrayList<>(pageData);

        mAdapter = new GiftAdapter(gifts, mIsBagGift, isPortrait(), mViewModel);
        mRv.setAdapter(mAdapter);

        // Posted so that it runs after the adapter is attached. The selection already held by the
        // ViewModel is applied here, and applySelectedGift falls back to the adapter when no
        // holder is bound yet.
        mRv.post(new Runnable() {
            @Override
            public void run() {
                IGiftItem checkGift = mViewModel.getSelectedGiftLiveData().getValue();
                GiftPageFragment.this.applySelectedGift(checkGift);
            }
        });

        // Tied to the view lifecycle owner and removed explicitly in onDestroyView.
        mViewModel.getSelectedGiftLiveData().observe(getViewLifecycleOwner(), this);
    }

    /**
     * Creates the guide bubble once; on later calls it dismisses the bubble already showing before
     * it is shown again for the new gift.
     */
    private void showChoicePopup(GiftSendChoiceRecyclerView view, GiftItem giftItem) {
        if (mSuperLuckyPop == null) {
            mSuperLuckyPop = new LuckyGiftGuideBubble(getContext());
        } else {
            mSuperLuckyPop.dismiss(true);
        }
        mSuperLuckyPop.showGuideWhenAttached(view, giftItem);
    }

    /**
     * Registers a StickyEventListener for gift swaps that arrive after loading. The previous
     * listener is unregistered first because this runs on every loadPageData call.
     */
    private void setupSwapCallback() {
        // 因为会多次加载dataFetch，因此，需要先卸载之前的listener
        if (mSwapCallback != null) {
            mSwapCallback.unregister();
        }

        mSwapCallback = new StickyEventListener() {
            @Override
            public boolean isReady() {
                if (null == mSwapPositionPair || null == mIds || mIds.isEmpty()
                        || mSwapPositionPair.first >= mIds.size() || mSwapPositionPair.second >= mIds.size()) {
                    return false;
                }
                long from = mIds.get(mSwapPositionPair.first);
                long to = mIds.get(mSwapPositionPair.second);
                mIds.set(mSwapPositionPair.first, to);
                mIds.set(mSwapPositionPair.second, from);
                mSwapPositionPair = null;
                reloadData();
                return true;
            }

            @Override
            public boolean shouldRun(int disPosition, long giftId) {
                boolean isNeedFetchData = false;
                if (isSetupAdapter) {
                    // 需要交换数据
                    isNeedFetchData = swapGiftPosition(disPosition, giftId);
                    if (isNeedFetchData) {
                        // 本地交换了礼物位置，重新加载数据
                        reloadData();
                    }
                }
                return isNeedFetchData;
            }
        };
    }

    /**
     * 根据sticky事件交换礼物位置
     *
     * @param delayedAction
     */
    private void handleSwapEvent(DelayedAction delayedAction) {
        boolean swappedGift = swapGiftPosition(delayedAction.id, delayedAction.timestamp);
        if (swappedGift) {
            if (delayedAction.action != null) {
                delayedAction.action.run();
            }
            EventBus.getDefault().removeStickyEvent(DelayedAction.class);
        }
    }

    @Nullable
    private RecyclerView.ViewHolder findViewHolder(int index) {
        if (mRv == null) {
            return null;
        } else {
            return mRv.findViewHolderForAdapterPosition(index);
        }
    }

    @Override
    public boolean isBagGift() {
        return ContainerViewUtils.isContainerEnabled(this);
    }

    @Override
    public String getStubAnchor() {
        return mStubViewName;
    }

    @Override
    public void onBusinessSuccess(int rq, List<? extends IGiftItem> list) {
        mGifts = (List<IGiftItem>) list;

        showLoading(false);
        showEmptyState(list == null || list.isEmpty());

        refreshData(list, false);
    }

    /**
     * Configures a non-bag page from ids. It is loaded later through loadPageData, never from
     * Bundle arguments.
     */
    public static GiftPageFragment newInstance(List<Long> giftIds, List<Integer> bigGiftPosition, boolean extraFlag, int viewStubIndex) {
        GiftPageFragment pageFragment = new GiftPageFragment();
        pageFragment.setGiftIds(giftIds);
        pageFragment.setBigPositions(bigGiftPosition);
        pageFragment.setExtraFlag(extraFlag);
        pageFragment.setStubIndex(viewStubIndex);

        return pageFragment;
    }

    public static GiftPageFragment newInstanceForTab(List<Long> giftIds, GiftTab tab) {
        // The tab's hot flag becomes the extra flag, and its tab id becomes the stub index.
        GiftPageFragment pageFragment = newInstance(giftIds, tab.getBigGiftPositions(), tab.isHotTab(), tab.getTabId());
        pageFragment.setGiftTab(tab);
        return pageFragment;
    }

    /**
     * Configures a page whose items are already known; a bag page displays them without calling
     * the presenter.
     */
    public static GiftPageFragment newInstanceWithItems(List<IGiftItem> items, boolean isBagGift) {
        GiftPageFragment pageFragment = new GiftPageFragment();
        pageFragment.setItems(items);
        pageFragment.setBagGift(isBagGift);
        return pageFragment;
    }

    @Deprecated
    public static GiftPageFragment newInstanceWithTitle(boolean isBagGift, String title) {
        GiftPageFragment pageFragment = new GiftPageFragment();
        pageFragment.setBagGift(isBagGift);
        pageFragment.setPageTitle(title);
        return pageFragment;
    }

    /**
     * Rebinds a single cell. Nothing happens until a presenter exists or when the id is not found.
     */
    public void notifyGiftChanged(long giftId) {
        if (null == mPresenter) {
            return;
        }

        final int index = mPresenter.getIndexOfGift(giftId);
        if (index != -1) {
            if (null != mAdapter) {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Bag pages skip the reload because their items are not fetched through ids.
     */
    public void reloadData() {
        // 背包礼物不在此处重新加载
        if (!mIsBagGift) {
            showLoading(true);
            fetchGifts();
        }
    }

    /**
     * Shows pageData once the fragment's view exists. With init set, the presenter is seeded first
     * so that index lookups match the list. Replace conditions that have not been inserted yet are
     * applied to mGifts before the adapter is built, and a scroll request stored by scrollToGift
     * is replayed afterwards.
     */
    public void refreshData(List<? extends IGiftItem> pageData, boolean init) {
        if (pageData == null) {
            Log.w("GiftPageFragment", "refreshData: pageData is null");
            return;
        }

        // Data that arrives before onViewCreated or after the view is gone is dropped here rather
        // than queued.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) || mRv == null || getView() == null || getActivity() == null) {
            Log.w("GiftPageFragment", "refreshData: fragment not initialized!");
            return;
        }

        if (init) {
            mPresenter.initial(pageData);
        }

        // hasSetupAdapter and applyNow are false because no adapter for this data exists yet;
        // pendingInserted prevents a second insertion when the same conditions are seen on a later
        // refresh.
        if (!pendingInserted && pendingUpdates != null && null != mGifts && !mGifts.isEmpty()) {
            applyPendingUpdates(pendingUpdates, pendingFirstFlag, pendingSecondFlag, false, false);
        }

        // A hidden page keeps only mGifts; setUserVisibleHint builds the adapter when the page
        // becomes visible.
        if (!getUserVisibleHint()) {
            KibanaFactory.createKibana("GiftPageFragment")
                    .rootSubFlow("refreshData")
                    .rootFlowMsg(mTitle + " getUserVisibleHint = false")
                    .send();
            return;
        }

        setupAdapter(pageData);

        if (mListenGiftId != -1) {
            scrollToGift(mListenGiftId);
        }
    }

    /**
     * 移除下标2处的礼物id
     */
    public void trimGiftIds() {

        if (null == mIds || mIds.size() <= 0) {
            return;
        }

        int minNeedExchangeIndex = 2;

        int exchangeCount = Math.min(mIds.size(), minNeedExchangeIndex);

        if (exchangeCount < mIds.size()) {
            mIds.remove(exchangeCount);
        }
    }

    private boolean pendingInserted;
    private boolean pendingFirstFlag;
    private boolean pendingSecondFlag;
    /**
     * Conditions and flags from the last applyPendingChanges call, replayed by refreshData when
     * data arrives later.
     */
    private List<ReplaceCondition> pendingUpdates;

    /**
     * 记录并立即应用替换条件，返回是否插入了礼物
     */
    public boolean applyPendingChanges(List<ReplaceCondition> pendingUpdates, boolean isP2pRoom, boolean offline) {
        if (null == pendingUpdates) {
            return false;
        }

        this.pendingUpdates = pendingUpdates;

        pendingInserted = false;

        pendingFirstFlag = isP2pRoom;
        pendingSecondFlag = offline;

        boolean hasSetupAdapter = false;
        // The adapter path is used only when the adapter is attached and has items; otherwise
        // mGifts receives the inserts.
        if (mRv != null && mRv.getAdapter() != null && mAdapter != null && mAdapter.getItems() != null) {
            hasSetupAdapter = true;
        }

        applyPendingUpdates(pendingUpdates, isP2pRoom, offline, hasSetupAdapter, true);
        return pendingInserted;
    }

    private GiftSendChoiceRecyclerView findSuperLuckyChoiceView() {
        return (GiftSendChoiceRecyclerView) ViewFinder.getInstance().findView(mStubViewName, R.id.choice_super_lucky_gift_view, false);
    }

    private boolean hasPendingEvent() {
        return EventBus.getDefault().getStickyEvent(DelayedAction.class) != null;
    }

    private boolean hasTabFlag() {
        return mGiftTab != null && mGiftTab.isHotTab();
    }

    /**
     * A page without a GiftTab counts as the default category.
     */
    private boolean hasBagTabFlag() {
        return null == mGiftTab || mGiftTab.isDefaultCategory();
    }

    @Override
    public void onChanged(@Nullable IGiftItem iGiftItem) {
        applySelectedGift(iGiftItem);
    }

    /**
     * 选中礼物，对应的ViewHolder还未绑定时通过adapter刷新选中状态
     */
    private void applySelectedGift(@Nullable IGiftItem gift) {
        Pair<Integer, Boolean> result = doSelectGift(gift);
        if (result != null && result.first >= 0 && !result.second) {
            if (mAdapter != null) {
                mAdapter.setChecked(result.first, true);
                mAdapter.notifyItemChanged(result.first);
            }
        }
    }

    @Nullable
    protected Pair<Integer, Boolean> doSelectGift(IGiftItem newGift) {
        if (mLastSelectGiftId != -1) {
            int index = mPresenter.getIndexOfGift(mLastSelectGiftId);
            if (index != -1) {
                RecyclerView.ViewHolder vh = findViewHolder(index);
                if (vh instanceof BaseVh) {
                    ((BaseVh) vh).setChecked(false);
                } else if (vh instanceof PropViewHolder) {
                    ((PropViewHolder) vh).updateSelection(false);
                } else if (null == vh) {
                    if (null != mAdapter) {
                        mAdapter.setChecked(index, false);
                        mAdapter.notifyItemChanged(index);
                    }
                }
            }
        }

        Pair<Integer, Boolean> result;
        long newGiftId = -1;
        if (newGift != null) {
            // Bag gifts that are not props are located by their bag gift id, which is why
            // mLastSelectGiftId can hold either kind of id.
            if (mIsBagGift && !newGift.isProp()) {
                newGiftId = newGift.getBagGiftId();
            } else {
                newGiftId = newGift.getId();
            }
        }
        int index = mPresenter.getIndexOfGift(newGiftId);
        // A null gift maps to -1 and lands here as well, which hides the choice view.
        if (index < 0) {
            result = null;
            hideSuperLuckyView();
        } else {
            boolean hasBind = false;
            RecyclerView.ViewHolder vh = findViewHolder(index);
            if (vh instanceof BaseVh) {
                ((BaseVh) vh).setChecked(true);
            } else if (vh instanceof PropViewHolder) {
                ((PropViewHolder) vh).updateSelection(true);
            }
            // Any found holder counts as bound.
            if (vh != null) {
                hasBind = true;
            }
            result = Pair.create(index, hasBind);

            // 高级互动礼物逻辑
            if (newGift != null && newGift.isSuperLuckyGift()) {
                showSuperLuckyChoice((GiftItem) newGift);
            } else {
                hideSuperLuckyView();
            }
        }
        // Stored even when the gift is null or not on this page, so the next call has nothing to
        // uncheck.
        mLastSelectGiftId = newGiftId;

        return result;
    }

    /**
     * 高级互动礼物逻辑
     */
    public void showSuperLuckyChoice(GiftItem giftItem) {
        GiftSendChoiceRecyclerView view = findSuperLuckyChoiceView();
        if (view != null && view.getVisibility() == View.VISIBLE
                && view.getLastItem() != null && view.getLastItem().getId() == giftItem.getId()) {
            showChoicePopup(view, giftItem);
        } else {
            if (view == null) {
                view = (GiftSendChoiceRecyclerView) ViewFinder.getInstance()
                        .findView(mStubViewName, R.id.choice_super_lucky_gift_view, true);
            }
            if (view != null) {
                // Inside these callbacks, this refers to the listener itself, so the listener is
                // what gets passed to GiftChoiceListenerCalls; a chosen count goes into the shared
                // GiftVM.
                view.setChoiceGroupGiftListener(new OnChoiceGroupGiftListener() {
                    @Override
                    public void onClickChoiceButton(GiftItem gift) {
                        GiftChoiceListenerCalls.notifyClickChoiceButton(this, gift);
                    }

                    @Override
                    public void onChoiceGroupGift(int count, int amount) {
                        mViewModel.setCount(count);
                    }

                    @Override
                    public void onResetChoiceButton(boolean reset) {
                        GiftChoiceListenerCalls.notifyResetChoiceButton(this, reset);
                    }
                });
            }
            if (view != null && giftItem != null) {
                GiftDesc giftDesc = giftItem.getDesc();
                if (giftDesc != null) {
                    List<Batch> batchList = giftDesc.getBatches();
                    if (batchList != null && !batchList.isEmpty()) {
                        showChoicePopup(view, giftItem);
                        view.initData(giftItem);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void hideSuperLuckyView() {
        View view = ViewFinder.getInstance().findView(mStubViewName, R.id.choice_super_lucky_gift_view, false);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers the gift id while no adapter exists, so that refreshData can replay the scroll
     * after setupAdapter. Once the adapter is ready the request is cleared, whether or not the
     * gift is found.
     */
    public void scrollToGift(long giftId) {
        mListenGiftId = giftId;
        if (!isSetupAdapter) {
            return;
        }

        if (mAdapter == null || mAdapter.getItemCount() <= 0 || mRv == null) {
            return;
        }

        if (mPresenter != null) {
            int index = mPresenter.getIndexOfGift(giftId);
            if (index >= 0 && mAdapter != null) {
                mRv.scrollToPosition(index);
            }
        }
        mListenGiftId = -1;
    }

    /**
     * Toggles the animation on the holder of the last selected gift only when that holder is a
     * BaseVh.
     */
    public void setHolderSelected(boolean selected) {
        if (mLastSelectGiftId == -1) {
            return;
        }

        if (null == mPresenter) {
            return;
        }
        int index = mPresenter.getIndexOfGift(mLastSelectGiftId);
        RecyclerView.ViewHolder vh = findViewHolder(index);
        if (vh instanceof BaseVh) {
            ((BaseVh) vh).setAnimating(selected);
        }
    }

    @Override
    public void onItemChanged(int index) {
        if (null != mAdapter) {
            mAdapter.notifyItemChanged(index);
        }
    }

    private void setBagGift(boolean bagGift) {
        this.mIsBagGift = bagGift;
    }

    private void setBigPositions(List<Integer> bigPositions) {
        this.mBigPosIds = bigPositions;
    }

    private void setGiftIds(List<Long> ids) {
        this.mIds = ids;
    }

    private void setGiftTab(GiftTab tab) {
        this.mGiftTab = tab;
    }

    private void setItems(List<IGiftItem> items) {
        this.mGifts = items;
    }

    /**
     * For example, index 2 gives "gift_page_stub_2", the value getStubAnchor returns.
     */
    private void setStubIndex(int stubViewIndex) {
        this.mStubViewName = "gift_page_stub_" + stubViewIndex;
    }

    public void refreshDataWithInit(List<? extends IGiftItem> list) {
        refreshData(list, true);
    }

    public void startLoading() {
        loadPageData();
    }

    public void setExtraFlag(boolean extraFlag) {
        this.mExtraFlag = extraFlag;
    }

    public void setPageTitle(String title) {
        this.mTitle = title;
    }

    protected void showEmptyState(boolean show) {
        ViewUtils.setVisibilityAll(show ? View.VISIBLE : View.GONE,
                mEmptyTv, mEmptyIv);
    }

    protected void showLoading(boolean show) {
        ViewUtils.setVisibilityAll(show ? View.VISIBLE : View.GONE,
                mLoadingPb, mLoadingTv);
    }

    @Override
    public void onBusinessFailed(String msg) {
        showLoading(false);
        showEmptyState(true);
    }

    @Override
    public void onBusinessSuccess(List<? extends IGiftItem> list) {
    }

    @Override
    public void onBusinessSuccess(Object object) {
        ContainerViewUtils.notifyBusinessSuccess(this, object);
    }

    public boolean getExtraFlag() {
        return mExtraFlag;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            restoreBagFlag(savedInstanceState);
        }

        if (savedInstanceState != null) {
            try {
                // Failures while restoring are caught so that view creation continues with the
                // fields set by the factory methods.
                restoreState(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mSwapCallback != null) {
                mSwapCallback.unregister();
            }

        }
        initViews(view);

        // Scoped to the activity, so every page observes the same selected gift.
        mViewModel = new ViewModelProvider(getActivity()).get(GiftVM.class);

        // Cleared so that this new view loads again, even if an earlier view of the same fragment
        // already requested data.
        mRequestedData = false;
        mViewCreated = true;

        mPresenter = new GiftPagePresenter(this, mIsBagGift);

        if (mIsBagGift) {
            if (getUserVisibleHint()) {
                showLoading(false);
                showEmptyState(mGifts == null || mGifts.isEmpty());
                refreshDataWithInit(mGifts);
            }
        } else {
            loadPageData();
        }
    }

    /**
     * Binds the empty and loading views and sets up the grid. The first cell spans the whole row
     * when mGifts starts with a banner gift that has a show URL; every other cell takes one of the
     * four columns.
     */
    private void initViews(@NonNull View view) {
        mEmptyIv = view.findViewById(R.id.gift_empty_iv);
        mEmptyTv = (TextView) view.findViewById(R.id.gift_empty_tv);

        if (mIsBagGift) {
            mEmptyTv.setText(R.string.gift_bag_empty);
        }

        mLoadingPb = view.findViewById(R.id.gift_loading_pb);
        mLoadingTv = view.findViewById(R.id.gift_loading_tv);

        mEmptyIv.setOnClickListener(this);
        mEmptyTv.setOnClickListener(this);

        mRv = (BlurEdgeRecyclerView) view.findViewById(R.id.gift_page_rv);
        mRv.setFadingEdges(true, 1,
                14, false, true);

        mRv.setItemAnimator(null);
        mRv.setHasFixedSize(true);
        final int spanCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            private boolean isFullSpanBannerBagHeaderView(int position) {
                if (position == 0 && null != mGifts && !mGifts.isEmpty()) {
                    IGiftItem firstGift = mGifts.get(0);
                    if (firstGift != null && firstGift.isBannerGift() && !TextUtils.isEmpty(firstGift.getNewShowUrl())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getSpanSize(int position) {
                if (isFullSpanBannerBagHeaderView(position)) {
                    return spanCount;
                }
                return 1;
            }
        });
        mRv.setLayoutManager(layoutManager);

        // 初始化高级礼物内联viewstub
        ViewStub choiceGiftViewStub = (ViewStub) view.findViewById(R.id.choice_super_lucky_gift_view);
        // The choice view's stub is registered under this page's stub name, so that
        // findSuperLuckyChoiceView and hideSuperLuckyView can find it.
        inflateStub(R.id.choice_super_lucky_gift_view, choiceGiftViewStub);
    }

    private void restoreBagFlag(Bundle data) {
        mIsBagGift = data.getBoolean("is_bag_gift");
    }

    /**
     * Keys that are missing, or an empty id array, leave the values set by the factory methods in
     * place.
     */
    private void restoreState(Bundle savedInstanceState) {
        long[] giftIds = savedInstanceState.getLongArray("gift_ids");

        if (giftIds != null && giftIds.length > 0) {
            mIds = new ArrayList<>(giftIds.length);

            for (long giftId : giftIds) {
                mIds.add(giftId);
            }
        }

        ArrayList<Integer> bigGiftPositions = savedInstanceState.getIntegerArrayList("big_positions");

        if (bigGiftPositions != null) {
            mBigPosIds = bigGiftPositions;
        }

        mTitle = savedInstanceState.getString("page_title");
        try {
            mGiftTab = (GiftTab) savedInstanceState.getParcelable("gift_tab");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && mViewCreated && !mRequestedData) {
            if (mIsBagGift) {
                mRequestedData = true;
                showLoading(false);
                showEmptyState(mGifts == null || mGifts.isEmpty());
                refreshDataWithInit(mGifts);
            } else {
                loadPageData();
            }
        } else {
            Fragment parent = getParentFragment();
            if (parent != null) {
                // The animation runs only while both this page and its parent fragment are
                // visible.
                setHolderSelected(!isVisibleToUser || !parent.getUserVisibleHint() ? false : true);
            }

            if (isVisibleToUser) {
                if (!mHasSetupAdapter && mGifts != null && mRv != null) {
                    try {
                        setupAdapter(mGifts);
                    } catch (Exception e) {
                        KibanaFactory.createKibana("GiftPageFragment")
                                .rootSubFlow("setUserVisibleHint")
                                .addExceptionInfo(e)
                                .send();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking either empty-state view retries the load for non-bag pages.
        switch (v.getId()) {
            case R.id.gift_empty_iv:        // 空态_图标
            case R.id.gift_empty_tv:        // 空态_文字
                reloadData();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewModel != null) {
            mViewModel.getSelectedGiftLiveData().removeObserver(this);
        }

        if (mRv != null) {
            mRv.setAdapter(null);
        }

        if (mSwapCallback != null) {
            mSwapCallback.unregister();
        }

        if (mSuperLuckyPop != null) {
            mSuperLuckyPop.forceDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("is_bag_gift", mIsBagGift);

        if (mIds != null && mIds.size() > 0) {
            long[] giftIds = new long[mIds.size()];

            int count = 0;
            for (Long id : mIds) {
                giftIds[count++] = id;
            }

            outState.putLongArray("gift_ids", giftIds);
        }

        if (mTitle != null) {
            outState.putString("page_title", mTitle);
        }

        if (mBigPosIds != null && mBigPosIds.size() > 0) {
            ArrayList<Integer> bigIds = (ArrayList<Integer>) mBigPosIds;
            outState.putIntegerArrayList("big_positions", bigIds);
        }

        if (mGiftTab != null) {
            outState.putParcelable("gift_tab", mGiftTab);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "-" + mTitle;
    }
}
