/*
 * Home live header that combines an auto-turning image carousel, a ViewFlipper that can rotate
 * between a game recommendation banner and a user task view, and an optional skin decoration
 * image. bindTab drives it. A tab without banners hides the whole view. Otherwise a refresh first
 * decides which flipper children stay, then the carousel pages and game banners are bound, and a
 * visible flipper collapses to zero height ten seconds later. Within this class flipper children
 * are only ever removed, never re-added. EventBus registration follows window attachment, and
 * detaching stops the pending timer and the height animation.
 */
package chat.meme.inke.home.main.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppState;

import banner.BannerImageHolder;

import app.scheduler.Schedulers;

import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.home.game.bean.GameBannerInfo;
import chat.meme.inke.home.main.HomeTabsResp;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.user.GameRecommendBannerView;
import chat.meme.inke.user.UserTaskHomeView;
import chat.meme.inke.utils.AnalyticsTracker;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.PreferenceStore2;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import rx.android.schedulers.AndroidSchedulers;

public class MainLiveBannerView extends FrameLayout {
    private ConvenientBanner bannerView;
    private ViewFlipper taskSwitcher;
    private GameRecommendBannerView gameRecommendBanner;
    private UserTaskHomeView userTaskHomeView;
    /**
     * Flip period in milliseconds, used both by the ViewFlipper's own flipping and by
     * flipRunnable.
     */
    private final int interval = 5000;
    private SimpleDraweeView christmasDecorView;
    private String topLabel;
    private ValueAnimator heightAnimator;
    private Subscription timerSubscription;
    public MainLiveBannerView(@NonNull Context context,
                              @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainLiveBannerView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Reschedules itself every interval. Removing any queued copy before reposting keeps at most
     * one pending, and then the flipper advances one child.
     */
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            taskSwitcher.removeCallbacks(flipRunnable);
            taskSwitcher.postDelayed(flipRunnable, interval);
            taskSwitcher.showNext();
        }
    };

    /**
     * The flipper shows if AppState.audioMuted or the USER_BENEFIT_BANNER preference is set. Muted
     * keeps the game banner and the preference keeps the task view. Auto-flipping starts only when
     * both hold and both children remain. For example, muted with the preference off removes the
     * task view, leaves showNext false and shows the game banner alone without flipping.
     */
    private void updateTaskSwitcher() {
        if (taskSwitcher != null) {
            boolean showNext = AppState.audioMuted || PreferenceStore2.getInstance().getBoolean("USER_BENEFIT_BANNER");
            if (!showNext) {
                taskSwitcher.setVisibility(View.GONE);
                taskSwitcher.setAutoStart(false);
                return;
            }
            taskSwitcher.setVisibility(View.VISIBLE);
            if (!AppState.audioMuted) {
                taskSwitcher.removeView(gameRecommendBanner);
                showNext = false;
            }
            if (!PreferenceStore2.getInstance().getBoolean("USER_BENEFIT_BANNER")) {
                taskSwitcher.removeView(userTaskHomeView);
                showNext = false;
            }
            if (showNext) {
                taskSwitcher.setAutoStart(true);
                taskSwitcher.startFlipping();
                taskSwitcher.setFlipInterval(interval);
                // Unless the lastViewSwitcherIndex preference is set, the flipper advances once so
                // it starts from the second child.
                if (!PreferenceStore2.getInstance().getBoolean("lastViewSwitcherIndex")) {
                    taskSwitcher.showNext();
                }
            } else {
                taskSwitcher.setAutoStart(false);
            }
        }
    }

    /**
     * Binds a non-empty game list, otherwise drops the game child. If updateTaskSwitcher already
     * removed the other child, the flipper is left empty and hidden.
     */
    private void bindGameBanners(List<GameBannerInfo> secondaryBanner) {
        if (secondaryBanner != null && secondaryBanner.size() > 0) {
            gameRecommendBanner.bind(secondaryBanner);
        } else {
            taskSwitcher.removeView(gameRecommendBanner);
        }
        if (taskSwitcher.getChildCount() == 0) {
            taskSwitcher.setVisibility(GONE);
        }
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this frame, so
     * findViewById works on this view directly.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_main_live_banner, this, true);
        bannerView = findViewById(R.id.main_live_banner_view);
        christmasDecorView = findViewById(R.id.main_live_christmas_decor);
        taskSwitcher = findViewById(R.id.main_live_user_task_switcher);
        userTaskHomeView = findViewById(R.id.main_live_user_task_home_view);
        gameRecommendBanner = findViewById(R.id.main_live_game_recommend_banner_View);
        bannerView.startTurning(4000);
        // The same list instance is handed to the carousel and later refilled in place by
        // setBanners, so notifyDataSetChanged picks up new URLs without another setPages call.
        coverUrls = new ArrayList<>();
        bannerView.setPages(BannerImageHolder::new, coverUrls);
    }

    /**
     * position indexes the list captured in setBanners, which lines up with coverUrls because both
     * are filled in the same order. The click is tracked before the schema is routed.
     */
    private void onBannerClick(List<BannerBean> banners, int position) {
        AnalyticsTracker.trackBasicEvent("banner_click", 0, 0, "live",
                banners.get(position).bannerCode, position, "");
        SchemeRouter.handleUrl(getContext(), banners.get(position).schema);
    }

    private List<String> coverUrls;

    public void setBanners(List<BannerBean> list) {
        // The old pages are cleared and notified before the new URLs are copied in, so none of
        // them remain. The list must be non-null, and bindTab only passes a non-empty one.
        if (coverUrls.size() > 0) {
            coverUrls.clear();
            bannerView.notifyDataSetChanged();
        }
        for (int i = 0; i < list.size(); i++) {
            coverUrls.add(i, list.get(i).coverUrl);
        }
        bannerView.setVisibility(View.VISIBLE);
        // The click listener is replaced on every call so it closes over the current list.
        bannerView
                .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg})
                .setOnItemClickListener(position -> onBannerClick(list, position))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        bannerView.notifyDataSetChanged();
        // A single page stops turning and disables looping so it cannot scroll past itself. Two or
        // more pages loop and turn every 4000 ms.
        if (coverUrls.size() == 1) {
            bannerView.stopTurning();
            bannerView.setLoopAndPaging(false, true);
        } else {
            bannerView.setLoopAndPaging(true, true);
            bannerView.startTurning(4000);
        }
    }

    /**
     * refreshTaskSwitcher must settle the flipper children before bindGameBanners may remove the
     * game child. The collapse is scheduled only after binding, once the flipper's final
     * visibility is known. Without a refresh the flipper keeps its earlier state.
     */
    public void bindTab(HomeTabsResp.HomeTab homeTab, boolean isRefresh) {
        if (homeTab == null || homeTab.banner == null || homeTab.banner.isEmpty()) {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            if (taskSwitcher != null) {
                taskSwitcher.setVisibility(GONE);
            }
            setVisibility(GONE);
            return;
        }

        if (isRefresh) {
            refreshTaskSwitcher();
        }

        this.setVisibility(View.VISIBLE);
        // Passing false only updates the cached label and loads no image. A later skin event
        // carrying the same label will not load it either.
        refreshTopLabel(false);
        setBanners(homeTab.banner);
        bindGameBanners(homeTab.secondaryBanner);
        if (isRefresh && taskSwitcher.getVisibility() == VISIBLE) {
            startHeightAnimation();
        }
    }

    private void refreshTaskSwitcher() {
        updateTaskSwitcher();
    }

    /**
     * Any pending countdown is cancelled first, so repeated refreshes restart the ten-second wait
     * instead of stacking collapses.
     */
    private void startHeightAnimation() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Runs on the main thread after 10 seconds and animates linearly from the
                        // measured height to 0 over 500 ms. For example, a 120 px flipper is about
                        // 60 px at 250 ms. Nothing in this class restores the height.
                        final int startHeight = taskSwitcher.getMeasuredHeight();
                        final int endHeight = 0;
                        heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
                        heightAnimator.setDuration(500);
                        heightAnimator.setInterpolator(new LinearInterpolator());
                        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int currentHeight = (int) animation.getAnimatedValue();
                                setViewSwitcherHeight(currentHeight);
                            }
                        });
                        heightAnimator.start();
                    }
                });
    }

    /**
     * The isRegistered guard avoids a second EventBus registration, which EventBus rejects, when
     * the view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stops the countdown and any running collapse so neither changes the flipper's layout after
     * detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
    }

    /**
     * Delivered on the main thread. Only type 3 skin events are handled, and only when skin
     * resources exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        if (event.type == 3) {
            SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
            if (skinRes == null) {
                return;
            }
            refreshTopLabel(true);
        }
    }

    /**
     * topLabel caches the skin's home label. changed is true only when the new label differs from
     * the cached one, and stays false without a skin, which leaves the cache untouched. The image
     * reloads only when both loadImage and changed hold.
     */
    public void refreshTopLabel(boolean loadImage) {
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        boolean changed = false;
        if (skinRes != null) {
            changed = !TextUtils.equals(topLabel, skinRes.getHomeTopLabel());
            topLabel = skinRes.getHomeTopLabel();
        }
        if (loadImage && changed) {
            loadChristmasDecor();
        }
    }

    /**
     * A non-empty label is used as the image address and shown, while an empty or null one hides
     * the view. The load is queued with post rather than run immediately.
     */
    private void loadChristmasDecor() {
        if (christmasDecorView != null) {
            boolean isShow = !TextUtils.isEmpty(topLabel);
            christmasDecorView.setVisibility(isShow ? VISIBLE : GONE);
            if (isShow) {
                christmasDecorView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.with(christmasDecorView).load(topLabel);
                    }
                });
            }
        }
    }

    /**
     * Reassigning the layout params is what makes the flipper relayout at the new height.
     */
    private void setViewSwitcherHeight(int newHeight) {
        ViewGroup.LayoutParams layoutParams = taskSwitcher.getLayoutParams();
        layoutParams.height = newHeight;
        taskSwitcher.setLayoutParams(layoutParams);
    }

}
