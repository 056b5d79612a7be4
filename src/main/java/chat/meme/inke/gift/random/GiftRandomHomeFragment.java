/*
 * Lists one GiftRandomFragment page per random-gift group in a recycler backed by
 * FragmentStateAdapter2. The presenter loads the groups from the ids passed to newInstance; its
 * first success creates the pages, and later successes push the default message and each page's
 * hit info into the existing pages. The last-prize request runs only while this tab is visible
 * with a view, triggered by page selection and by GiftRefreshEvent from EventBus, to which the
 * fragment is subscribed from onCreateView to onDestroyView.
 */
package chat.meme.inke.gift.random;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentStateAdapter2;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.panel.IGiftContainerCommunication;
import chat.meme.inke.gift.view.BlurEdgeRecyclerView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.GiftPageSelectedEvent;
import app.model.GiftRefreshEvent;

/**
 * 随机礼物tab页，用列表展示各组随机礼物
 */
public class GiftRandomHomeFragment extends Fragment implements View.OnClickListener, GiftRandomContract.IRandomGiftHomeView, ViewPager.OnPageChangeListener, IGiftContainerCommunication {
    private static final String LOG_TAG = GiftRandomHomeFragment.class.getSimpleName();
    private static final String ARG_GROUP_GIFT_IDS = "groupGiftIds";
    private List<Long> groupGiftIds;
    /**
     * Created in the constructor, so it exists before any view or child fragment.
     */
    private GiftRandomContract.IRandomGiftHomePresenter presenter;
    private BlurEdgeRecyclerView recyclerView;
    /**
     * Number of groups from the first successful load.
     */
    private int giftCount;
    private View emptyIcon;
    private View emptyText;
    private View loadingProgress;
    private View loadingText;

    private FragmentStateAdapter2<Fragment> adapter;
    private LinearLayoutManager layoutManager;

    public GiftRandomHomeFragment() {
        this.presenter = new GiftRandomHomePresenter(this);
    }

    private void setupAdapter() {
        adapter = new FragmentStateAdapter2<>(this.getChildFragmentManager(), getLifecycle());

        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The ids are kept in a field and also in the arguments bundle so they survive recreation.
     */
    public static GiftRandomHomeFragment newInstance(List<Long> ids) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_GROUP_GIFT_IDS, ids == null ? null : new ArrayList<>(ids));
        GiftRandomHomeFragment fragment = new GiftRandomHomeFragment();
        fragment.setGroupGiftIds(ids);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadLastGiftInfo() {
        // Requests are made only while this tab is visible and its view exists.
        if (this.getUserVisibleHint() && this.getView() != null) {
            this.presenter.getLastRandomGiftInfo();
        }
    }

    private void setEmptyVisible(boolean visible) {
        this.emptyIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setListVisible(boolean visible) {
        // INVISIBLE, unlike the other states, keeps the list's layout space.
        this.recyclerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setLoadingVisible(boolean visible) {
        this.loadingProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.loadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each child page receives the default message and its own hit info, looked up by its primary
     * id, as soon as it attaches.
     */
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(fragment instanceof GiftRandomContract.IFragmentCommunication) {
            GiftRandomContract.IFragmentCommunication communication = (GiftRandomContract.IFragmentCommunication)fragment;
            communication.setDefaultHitMessage(this.presenter.getDefaultHitMessage());
            communication.setHitGiftInfo(this.presenter.getHitGiftInfo(communication.getPrimaryId()));
        }

    }

    /**
     * Any failure replaces loading with the empty state and hides the list.
     */
    public void onBusinessFailed(String message) {
        this.setEmptyVisible(true);
        this.setListVisible(false);
        this.setLoadingVisible(false);
    }

    public void onClick(View view) {

    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle saveInstanteState) {
        try {
            // EventBus rejects registering the same subscriber twice, so registration is checked
            // first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "onCreateView: ", e);
        }

        return layoutInflater.inflate(R.layout.gift_random_home_fragment, viewGroup, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "onDestroyView: ", e);
        }
    }

    public void onPageSelected(int position) {
        if (position >= 0) {
            // The event is posted only while the list is shown.
            if(this.recyclerView.getVisibility() == View.VISIBLE) {
                EventBus.getDefault().post(new GiftPageSelectedEvent());
            }

            this.loadLastGiftInfo();
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = (BlurEdgeRecyclerView) view.findViewById(R.id.gift_viewpager);
        this.recyclerView.setFadingEdges(true,1,14,false,true);
        this.emptyText = view.findViewById(R.id.gift_random_tab_empty_tv);
        this.emptyIcon = view.findViewById(R.id.gift_random_tab_empty_iv);
        this.loadingProgress = view.findViewById(R.id.gift_random_tab_loading_pb);
        this.loadingText = view.findViewById(R.id.gift_random_tab_loading_tv);
        // Starts in the loading state until the presenter reports success or failure.
        this.setLoadingVisible(true);
        this.setListVisible(false);
        this.setEmptyVisible(false);
        this.setupAdapter();
        // When the fragment is rebuilt by the system and not via newInstance the field is null, so
        // the ids come from the arguments.
        if (this.groupGiftIds == null && getArguments() != null) {
            this.groupGiftIds = (List<Long>) getArguments().getSerializable(ARG_GROUP_GIFT_IDS);
        }
        this.presenter.init(this.groupGiftIds);
    }

    public void selectFirstPage() {
        if(this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }

    }

    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Forwards visibility only to pages currently on screen; the bounds check skips the -1
        // positions the layout manager returns when nothing is laid out.
        if(this.recyclerView != null && this.adapter != null && this.layoutManager != null) {
            int firstPosition = this.layoutManager.findFirstVisibleItemPosition();
            int lastPosition = this.layoutManager.findLastVisibleItemPosition();

            for(int i = firstPosition; i <= lastPosition; ++i) {
                if(i >= 0 && i < this.adapter.getItemCount()) {
                    Fragment fragment = this.adapter.getFragment(i);
                    fragment.setUserVisibleHint(visible);
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so it may touch views.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGiftRefresh(GiftRefreshEvent event) {
        this.loadLastGiftInfo();
    }

    public void onPageScrollStateChanged(int position) {

    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    /**
     * Shows the list on success, even when the result is null or empty.
     */
    public void onBusinessSuccess(List<GiftItem> result) {
        this.setListVisible(true);
        this.setLoadingVisible(false);
        this.setEmptyVisible(false);
        // Pages are created only on the first success, while the adapter is empty, so repeat
        // successes never duplicate them; each page is tagged with its gift id.
        if(this.adapter.getItemCount() == 0) {
            this.giftCount = result != null ? result.size() : 0;
            if(result != null) {
                for (IGiftItem item : result) {
                    GiftRandomFragment fragment = new GiftRandomFragment();
                    fragment.setGiftItem(item);
                    this.adapter.addFragment(fragment, "giftId#" + item.getId());
                }
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // 只有当所有子页面都尚未创建时才刷新列表
            boolean noneCreated = true;

            for(int i = 0; i < this.adapter.getItemCount(); ++i) {
                Fragment fragment = this.adapter.getFragment(i);
                if(fragment instanceof GiftRandomContract.IFragmentCommunication) {
                    GiftRandomContract.IFragmentCommunication communication = (GiftRandomContract.IFragmentCommunication)fragment;
                    communication.setDefaultHitMessage(this.presenter.getDefaultHitMessage());
                    communication.setHitGiftInfo(this.presenter.getHitGiftInfo(communication.getPrimaryId()));
                }

                // Any page already at CREATED or beyond sets this to false, which suppresses the
                // refresh below.
                noneCreated &= !fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
            }

            if(noneCreated) {
                this.adapter.notifyDataSetChanged();
            }
        }


    }

    public void showMsg() {
    }

    private void setGroupGiftIds(List<Long> ids) {
        this.groupGiftIds = ids;
    }
}
