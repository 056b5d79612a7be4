/*
 * Shows the nearby home feed as a pull-to-refresh list driven by a NearbyHomePresenter, which owns
 * the model list that NearbyNewAdapter renders and reports back through onBusinessSuccess,
 * onBusinessFailed, updateItem, requestPermission and hasLocationPermission. onViewCreated must
 * run first, since it creates the presenter, list, adapter and empty-view registration that the
 * later callbacks use. On resume the feed loads once with device locating when coarse location is
 * already granted, and otherwise loads without locating on each resume. The permission request and
 * onActivityResult share request code 1000, and a granted result starts locating and reloads. A
 * pause longer than five minutes scrolls back to the top and refreshes.
 */
package chat.meme.inke.home.nearby;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import callback.PermissionCallback;

import chat.meme.inke.foundation.LinearLayoutManagerWrapper;
import chat.meme.inke.foundation.RecyclerViewDelayNotifyHelper;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.view.EmptyView;
import chat.meme.inke.view.window_inset.WindowInsetVM;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.fenvonor.meme.common.utils.permission.PermissionHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.util2.DisplayUtil;
import app.util2.LocationUtil;

import finder.ViewFinder;

public class NearbyIndexFragment extends FeedSubFragment implements
        OnRefreshListener, INearbyContract.INearbyView {
    private INearbyContract.IPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerViewDelayNotifyHelper delayNotifyHelper;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private NearbyNewAdapter adapter;
    private String title;
    private LegacyPermissionRequest permissionRequest;
    /**
     * Read with SystemClock.elapsedRealtime in onPause, so wall-clock changes do not affect the
     * five-minute check; 0 means the fragment has never paused.
     */
    private long lastPauseTime;

    /**
     * Cached by hasLocationPermission; once true, onResume stops doing its initial load.
     */
    private boolean locationPermissionGranted;
    /**
     * Set when a load with locating has been started, so onResume does not repeat it.
     */
    private boolean locationRequested;

    /**
     * The title is set directly and also stored in the arguments, so onCreate can restore it when
     * the system recreates the fragment from its arguments.
     */
    public static NearbyIndexFragment newInstance(String title) {
        NearbyIndexFragment fragment = new NearbyIndexFragment();
        fragment.setTitle(title);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each caller reaches this only after the coarse location permission is found or reported
     * granted.
     */
    @SuppressLint("MissingPermission")
    private void loadNearbyData() {
        if (getContext() == null) {
            return;
        }
        // The application context is passed, so the locating call is not tied to this fragment's
        // activity.
        LocationUtil.startLocating(getContext().getApplicationContext());
        if (presenter != null) {
            presenter.getNearbyData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_home;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    protected void initData() {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        // 1000 is the code set in requestPermission; the permission is checked again here rather
        // than relying on resultCode.
        if (requestCode == 1000) {
            if (LegacyPermissionRequest.create().hasPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                locationRequested = true;
                loadNearbyData();
            }
        }
    }

    @Override
    public void onBusinessFailed(String error) {
        if (getContext() == null) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Fetches the view registered in onViewCreated under the key "nearby" and keeps it in the
        // field, so onBusinessSuccess can hide it after a later successful load.
        emptyView = (EmptyView) ViewFinder.getInstance()
                .findView("nearby", R.id.empty_view, true);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            // The list is hidden only when the empty view lookup returned a view, so the screen is
            // never left with neither shown.
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter lets the RecyclerView release its holders when the view goes away.
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
        }
        // The registration refers to a stub inside the destroyed view; onViewCreated registers a
        // new one for the next view.
        ViewFinder.getInstance().remove("nearby");
    }

    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
    }

    @Override
    public void onPause() {
        super.onPause();

        lastPauseTime = SystemClock.elapsedRealtime();
    }

    /**
     * Pull-to-refresh only asks the presenter again; the spinner stops in onBusinessSuccess or
     * onBusinessFailed.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout2) {
        if (this.presenter != null) {
            this.presenter.getNearbyData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: with permission denied, both flags stay false, so every resume calls
        // getNearbyData without locating. Once hasLocationPermission returns true, both flags
        // become true and this block never runs again.
        if (!locationRequested && !locationPermissionGranted) {
            if (hasLocationPermission()) {
                locationRequested = true;
                loadNearbyData();
            } else {
                if (presenter != null) {
                    presenter.getNearbyData();
                }
            }
        }

        // 离开超过 5 分钟后回到顶部并自动刷新
        if (lastPauseTime != 0 && SystemClock.elapsedRealtime() - lastPauseTime > 1000 * 60 * 5
                && refreshLayout != null) {
            // Example: paused at 100000 ms and resumed at 400001 ms gives 300001 > 300000, so the
            // list scrolls up and refreshes; at exactly 300000 it does not.
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 根据窗口 insets 调整底部 padding
        if (getActivity() != null) {
            final int initPadding = DisplayUtil.getDimensionSize(getActivity(), R.dimen.navigator_height);

            // Scoped to the activity, so every fragment in that activity sees the same insets.
            WindowInsetVM windowInsetVM = new ViewModelProvider(getActivity()).get(WindowInsetVM.class);

            windowInsetVM.insets.observe(getViewLifecycleOwner(), insets -> applyBottomPadding(view, initPadding, insets));
            // Applies the current insets right away instead of waiting for the observer's first
            // delivery; nothing is applied when the value is null or NONE.
            Insets cachedInsets = windowInsetVM.insets.getValue();
            if (!Insets.NONE.equals(cachedInsets)) {
                if (cachedInsets != null) {
                    view.setPadding(0, 0, 0, initPadding + cachedInsets.bottom);
                }
            }

        }

        // Created before the adapter, because the adapter is built on presenter.getBaseData().
        this.presenter = new NearbyHomePresenter(this);

        // The layout root must be the SmartRefreshLayout; it is also the view that receives the
        // bottom padding.
        this.refreshLayout = (SmartRefreshLayout) view;
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setOnRefreshListener(this);

        this.recyclerView = view.findViewById(R.id.nearby_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        this.adapter = new NearbyNewAdapter(presenter.getBaseData());
        this.recyclerView.setAdapter(this.adapter);

        ViewStub emptyViewStub = view.findViewById(R.id.include_emptyview_stub);
        ViewFinder.getInstance().register("nearby", 0, R.id.empty_view, emptyViewStub);
        // Built after the adapter so that deferred notifications target the same adapter that the
        // list shows.
        this.delayNotifyHelper = new RecyclerViewDelayNotifyHelper(this.recyclerView, this.adapter);
    }

    @Override
    public void requestPermission() {
        // Kept in a field so the denial callback can ask again through the same request.
        permissionRequest = LegacyPermissionRequest
                .create().setFragment(this).setRequestCode(1000)
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissionsList) {
                        if (permissionRequest != null) {
                            // When permission is denied, the request is repeated with the
                            // near_positioning explanation, or with an empty message if the
                            // fragment has no activity.
                            permissionRequest.requestWithMessage(
                                    NearbyIndexFragment.this, requestCode, getActivity() != null ? getActivity().getString(R.string.near_positioning) : "");
                        }
                        return false;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        loadNearbyData();
                    }
                });
        permissionRequest.retryRequest();
    }

    @Override
    public void updateItem(int position) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        try {
            // 页面未处于前台或父页面不可见时交给延迟刷新
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                    || getParentFragment() != null && !getParentFragment().isVisible()) {
                delayNotifyHelper.notifyItemChanged(position, null);
            } else {
                adapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasLocationPermission() {
        // Also updates the flag that controls onResume's initial load, so calling this has a side
        // effect.
        locationPermissionGranted = LegacyPermissionRequest
                .create().hasPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return locationPermissionGranted;
    }

    @Override
    public void onBusinessSuccess(List<INearbyContract.INearbyModel> model) {
        if (getContext() == null) {
            return;
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // The empty view is swapped back only if it is showing, and only after a failure has
        // inflated it.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        try {
            // Always goes through delayNotifyHelper, unlike updateItem, which may notify the
            // adapter directly.
            delayNotifyHelper.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The left, top and right padding are set to 0; the bottom is the navigator height plus the
     * bottom inset.
     */
    private static void applyBottomPadding(View view, int initPadding, Insets insets) {
        view.setPadding(0, 0, 0, initPadding + insets.bottom);
    }

    private void setTitle(String title) {
        this.title = title;
    }
}
