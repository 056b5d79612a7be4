/*
 * Nearby tab fragment that asks for coarse location when its data initialises and fetches nearby
 * info whenever it becomes visible. A successful response fills a banner carousel, a main list and
 * a recommend list, each list through its own NearbyAdapter, and falls back to an empty view when
 * nothing is shown. A separate promo block with pulsing and heart-beat animations appears only
 * when remote config enables it and the user's performer level is below the configured threshold.
 * Pull-to-refresh refetches, while load-more and a granted permission go through the superclass's
 * refreshList.
 */
package chat.meme.inke.home.nearby;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import banner.BannerImageHolder;

import app.scheduler.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.home.expiore.model.NearbyInfo;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import imaging.ImageRequestOptions;

import app.util2.LocationUtil;
import app.util2.PreferenceStore2;

import event.TabSwitchEvent;

import scheme.SchemeRouter;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 附近页面（已废弃）
 */
@Deprecated
public class DeprecatedNearbyIndexFragment extends FeedSubFragment {

    /**
     * Bound by ButterKnife in initView. setupViews and every later method assume that binding has
     * already happened.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.item_convenientBanner)
    ConvenientBanner bannerView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.empty_tips_text)
    AppCompatTextView emptyTipsTv;
    private NearbyAdapter nearbyAdapter;
    @BindView(R.id.recommendLayout)
    LinearLayout recommendLayout;
    @BindView(R.id.recyclerViewRecommend)
    RecyclerView recyclerViewRecommend;
    @BindView(R.id.heart_beat_constraint)
    ConstraintLayout heartBeatConstraint;
    @BindView(R.id.exploreHeartIcon)
    MeMeDraweeView exploreHeartIcon;
    @BindView(R.id.exploreHeartTips)
    AppCompatTextView exploreHeartTips;
    @BindView(R.id.goStartLive)
    AppCompatTextView goStartLive;
    @BindView(R.id.heartBeatBg)
    View heartBeatBg;
    @BindView(R.id.exploreHeartIcon1)
    MeMeDraweeView exploreHeartIcon1;
    @BindView(R.id.startImage)
    AppCompatImageView startImage;
    @BindView(R.id.startImage1)
    AppCompatImageView startImage1;
    @BindView(R.id.startImage2)
    AppCompatImageView startImage2;
    @BindView(R.id.navigationToStartCast)
    AppCompatTextView navigationToStartCast;
    /**
     * Created once by startStartImagePulse, then cancelled and cleared in onDestroyView so a
     * recreated view gets a fresh one.
     */
    private ValueAnimator startImageAnimator;
    private AnimationSet heartBeatAnimation;
    private NearbyAdapter recommendAdapter;
    /**
     * Kept so a second prompt is not opened while one is still showing.
     */
    private AlertDialog permissionDialog;
    public static int requestCode = 11102;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby;
    }

    /**
     * Raises the location prompt, which returns early if permission is already held or a prompt is
     * showing.
     */
    @Override
    protected void initData() {
        showLocationPermissionDialog();
    }

    /**
     * Only the main list and the empty view change here; the banner keeps its state.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the tab title in the arguments, where getTitle reads it.
     */
    public static DeprecatedNearbyIndexFragment newInstance(String title) {
        DeprecatedNearbyIndexFragment fragment = new DeprecatedNearbyIndexFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        setupViews();
    }

    /**
     * Refetches each time the fragment reports itself visible, so returning to the tab reloads the
     * lists.
     */
    @Override
    protected void onVisible() {
        loadNearbyData();
    }

    /**
     * The null check stops repeated calls from starting extra animators. Alpha runs from 1 to 0.3
     * and back every 2000 ms, forever, shared by all three images. With the default interpolator
     * it reaches 0.3 at 1000 ms. The startImage check skips a frame whenever that binding is null.
     */
    private void startStartImagePulse() {
        if (null == startImageAnimator) {
            startImageAnimator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            startImageAnimator.setDuration(2000);
            startImageAnimator.setRepeatCount(ValueAnimator.INFINITE);
            startImageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (startImage == null) {
                        return;
                    }
                    startImage.setAlpha((Float) animation.getAnimatedValue());
                    startImage1.setAlpha((Float) animation.getAnimatedValue());
                    startImage2.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            startImageAnimator.start();
        }
    }

    /**
     * 心跳动画
     */
    private void startHeartBeatAnimation() {
        // Scale from 1.0 to 1.5 about the centre and alpha from 0.75 to 0 run together over 2000
        // ms and repeat forever, so the background swells and fades each cycle. fillAfter keeps
        // the last frame, and true makes both share one interpolator. Each call builds a new set
        // that replaces the one on heartBeatBg.
        int heartBeatAnimDuration = 2000;
        float scaleLarge = 1.5f;
        float scaleSmall = 1.0f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(scaleSmall, scaleLarge, scaleSmall, scaleLarge, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(heartBeatAnimDuration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        float alphaMax = 0.75f;
        float alphaMin = 0.00f;
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaMax, alphaMin);
        alphaAnimation.setDuration(heartBeatAnimDuration);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setFillAfter(true);

        //将动画添加到动画集合中
        heartBeatAnimation = new AnimationSet(true);
        heartBeatAnimation.addAnimation(scaleAnimation);
        heartBeatAnimation.addAnimation(alphaAnimation);
        heartBeatBg.startAnimation(heartBeatAnimation);
    }

    /**
     * Loads a local drawable as a circle with a white border of width 2, stretched with FIT_XY.
     */
    private void loadHeartIcon(MeMeDraweeView heartIcon, int resId) {
        ImageRequestOptions imageRequestOptions = new ImageRequestOptions()
                .setBorderColor(Color.parseColor("#ffffff"))
                .setBorderWidth(2f)
                .setRoundAsCircle(true);
        ImageLoader.with(heartIcon, ScalingUtils.ScaleType.FIT_XY)
                .options(imageRequestOptions)
                .loadResource(resId);
    }

    /**
     * The promo block needs the VideoFriendNear switch open and the user's perform_level below its
     * performLevel payload, held in startLiveDuration. For a threshold of 3, level 2 shows the
     * block and level 3 hides it. This is decided only when setupViews runs.
     */
    private void updateHeartBeatVisibility() {
        if (ControlConfigManager.getInstance().isOpen("VideoFriendNear")) {
            double startLiveDuration = (double) ControlConfigManager.getInstance().getPayloadValue("VideoFriendNear", "performLevel");
            double performerLevel = PersonalInfoHandler.getUserInfo().perform_level;
            if (performerLevel < startLiveDuration) {
                heartBeatConstraint.setVisibility(View.VISIBLE);
                UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
                // Region India picks one pair of drawables, and any other region or a missing user
                // picks the other pair.
                boolean isPH = userLiteInfo != null && TextUtils.equals(userLiteInfo.region, "India");
                if (isPH) {
                    loadHeartIcon(exploreHeartIcon, R.drawable.heart_beat_man);
                    loadHeartIcon(exploreHeartIcon1, R.drawable.heart_beat_woman);
                } else {
                    loadHeartIcon(exploreHeartIcon, R.drawable.head_portrait_3);
                    loadHeartIcon(exploreHeartIcon1, R.drawable.head_portrait_2);
                }
                startStartImagePulse();
                startHeartBeatAnimation();
                navigationToStartCast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new TabSwitchEvent(1));
                    }
                });
            } else {
                heartBeatConstraint.setVisibility(View.GONE);
            }
        } else {
            heartBeatConstraint.setVisibility(View.GONE);
        }
    }

    /**
     * Item animators are off so setData swaps content without change animations. Each list gets
     * its own NearbyAdapter, refresh is enabled and load-more disabled. goStartLive records a
     * select_connect_click event before posting TabSwitchEvent(0).
     */
    private void setupViews() {
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        nearbyAdapter = new NearbyAdapter(getActivity());
        recyclerView.setAdapter(nearbyAdapter);
        recyclerViewRecommend.setItemAnimator(null);
        recyclerViewRecommend.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendAdapter = new NearbyAdapter(getActivity());
        recyclerViewRecommend.setAdapter(recommendAdapter);
        smartRefreshLayout.setOnRefreshListener(this::onRefresh);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        goStartLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackBasicEvent("select_connect_click", 0, 0, "2", "", 0, "");
                EventBus.getDefault().post(new TabSwitchEvent(0));
            }
        });
        updateHeartBeatVisibility();
    }

    /**
     * Expects getBanners to return a non-null list. URLs are collected in banner order so click
     * positions index the same list. A single banner stops turning and disables looping, and the
     * pages and click listener are replaced on every call.
     */
    private void bindBanners(NearbyInfo nearbyInfo) {
        List<BannerBean> list = nearbyInfo.getBanners();
        if (!list.isEmpty()) {
            bannerView.setVisibility(View.VISIBLE);
            List<String> imgUrls = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                imgUrls.add(i, list.get(i).coverUrl);
            }
            if (imgUrls.size() == 1) {
                bannerView.stopTurning();
                bannerView.setCanLoop(false);
            } else {
                bannerView.setCanLoop(true);
            }
            bannerView.setPages(BannerImageHolder::new, imgUrls)
                    .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg})
                    .setOnItemClickListener(position -> onBannerClick(list, position))
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetched on a computation thread and delivered on the main thread, where the callbacks update
     * views.
     */
    private void loadNearbyData() {
        ConfigClient.getInstance()
                .getHomeNearby()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<NearbyInfo>() {
                    @Override
                    public void onResponseSucceed(NearbyInfo nearbyInfo) {
                        if (nearbyInfo == null) {
                            showNoData();
                            return;
                        }
                        // The online count is written before the empty checks, so it updates even
                        // when no results come back.
                        exploreHeartTips.setText(String.format(getString(R.string.RM_online), "" + nearbyInfo.getOnlineNum()));
                        // Empty banners and an empty main list count as no data, which also hides
                        // the banner, even when a recommend list came back.
                        if (nearbyInfo.getBanners().isEmpty() && nearbyInfo.getList().isEmpty()) {
                            showNoData();
                            return;
                        }
                        bindBanners(nearbyInfo);

                        // Reached only when banners or the main list has items. Only non-empty
                        // lists are pushed to their adapters, so an empty main list leaves that
                        // adapter with what it held before. For example, 2 banners, no main items
                        // and 3 recommendations show the carousel, the list view and the recommend
                        // section.
                        if (nearbyInfo.getList().isEmpty() && nearbyInfo.getRecommendList().isEmpty()) {
                            showEmptyState();
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            if (!nearbyInfo.getList().isEmpty()) {
                                nearbyAdapter.setData(nearbyInfo.getList());
                            }
                            if (!nearbyInfo.getRecommendList().isEmpty()) {
                                recommendLayout.setVisibility(View.VISIBLE);
                                recommendAdapter.setData(nearbyInfo.getRecommendList());
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // A failed request ends like an empty one, after the base subscriber's own
                    // handling.
                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        showNoData();
                    }

                    // Hides the banner and swaps the main list for the empty view. The null check
                    // covers a response that arrives while the binding is null.
                    private void showNoData() {
                        if (bannerView != null) {
                            bannerView.setVisibility(View.GONE);
                        }
                        showEmptyState();
                    }
                });
    }

    /**
     * finishRefresh(1000) ends the pull indicator after 1000 ms, whether or not the fetch has
     * returned.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        smartRefreshLayout.finishRefresh(1000);
        loadNearbyData();
    }

    /**
     * Hands this fragment's list and refresh layout to the superclass's refreshList.
     */
    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        refreshList(recyclerView, smartRefreshLayout);
    }

    /**
     * position indexes the list captured in bindBanners, and the banner's schema is routed against
     * the host activity.
     */
    private void onBannerClick(List<BannerBean> banners, int position) {
        SchemeRouter.handleUrl(getActivity(), banners.get(position).schema);
    }

    /**
     * Returns without a prompt when there is no activity, when a prompt is already showing, or
     * when coarse location is already granted. Cancel only closes the dialog.
     */
    private void showLocationPermissionDialog() {
        if (getActivity() == null) {
            return;
        }
        // 权限窗口已打开，不再重复弹窗
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            if (LegacyPermissionRequest.create().hasPermissions(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }

            permissionDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.near_prompt)
                    .setMessage(R.string.near_positioning)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(R.string.near_open, new DialogInterface.OnClickListener() {
                        // A first request, or one where the system still offers a rationale,
                        // records nearby_location_asked and asks with code 1000. After an earlier
                        // request with no rationale, as after the user chose not to be asked
                        // again, the system prompt would not appear, so the app's details settings
                        // screen opens instead.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() == null) {
                                return;
                            }
                            String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                            boolean askedBefore = PreferenceStore2.getInstance().getBoolean("nearby_location_asked");
                            if (!askedBefore || ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), perms[0])) {
                                PreferenceStore2.getInstance().putBoolean("nearby_location_asked", true);
                                requestPermissions(perms, 1000);
                                // 去系统顶部申请权限
                            } else {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        requireContext().getApplicationContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    }).create();
            // Button colours are set on show because getButton has the buttons only once the
            // dialog has been shown.
            permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#9a9bab"));
                    permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff1e76"));
                }
            });
            // The dialog is not shown once the fragment is detached.
            if (!isDetached()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * Only the code 1000 request from the dialog is handled. On a grant, locating starts with the
     * application context and the list reloads through refreshList; a denial changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getContext() == null) {
                    return;
                }
                LocationUtil.startLocating(getContext().getApplicationContext());
                refreshList(recyclerView, smartRefreshLayout);
            }

        }
    }

    /**
     * Only the pulse animator is cancelled here. Clearing it lets startStartImagePulse build a new
     * one for the next view.
     */
    @Override
    public void onDestroyView() {
        if (startImageAnimator != null) {
            startImageAnimator.cancel();
            startImageAnimator = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads the title stored by newInstance, falling back to an empty string.
     */
    @Override
    public CharSequence getTitle() {
        return getArguments().getString("title", "");
    }

}
