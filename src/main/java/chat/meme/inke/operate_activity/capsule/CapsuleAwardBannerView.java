/*
 * Shows award banners one at a time from a queue. addBanner puts a banner at the front when
 * isRightNow is set, or at the back otherwise, and then posts showNextRunnable. That runnable
 * waits out any running fade, takes the next banner, loads its avatar and marquee text, and starts
 * a 400 ms fade-in together with a fade-out delayed by 10200 ms. When the fade-out ends,
 * hideListener hides the view and posts the runnable again, so the queue drains in order. A click
 * opens the jump URL of the banner shown last.
 */
package chat.meme.inke.operate_activity.capsule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.nobility.NobilityUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import scheme.SchemeRouter;

import java.util.LinkedList;
import java.util.List;

public class CapsuleAwardBannerView extends RelativeLayout {
    private MeMeDraweeView avatarView;
    private MarqueeTextView marqueeView;

    public CapsuleAwardBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private List<BannerData> bannerQueue = new LinkedList<>();

    // Shows the next queued banner once the previous fade-in/fade-out cycle has finished.
    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending post, so a burst of addBanner calls leads to a single run.
            removeCallbacks(showNextRunnable);
            // Nothing new is shown while a cycle is playing; the fade-out's end listener posts
            // this runnable again, so queued banners wait their turn.
            if (fadeInAnimator.isStarted() || fadeInAnimator.isRunning() || fadeOutAnimator.isStarted() || fadeOutAnimator.isRunning()) {
                return;
            }

            // With nothing queued the view is hidden, and the poll below returns null.
            if (bannerQueue.isEmpty()) {
                setVisibility(INVISIBLE);
            }

            BannerData bannerData = pollNextBanner();
            if (bannerData == null) {
                return;
            }

            // Alpha is set to zero before the view becomes visible, so the banner does not flash
            // at full opacity before the fade-in.
            setAlpha(0.f);
            setVisibility(VISIBLE);
            if (bannerData.isNobility) {
                ImageLoader.with(avatarView).resize(DisplayUtil.dpToPx(24.0F)).loadResource(NobilityUtil.getInvisibleAvatarResId());
            } else {
                ImageLoader.with(avatarView).resize(DisplayUtil.dpToPx(24.0F)).load(bannerData.avatarUrl);
            }
            marqueeView.startMarqueeWithMode(bannerData.bannerText, MarqueeTextView.MarqueeMode.Always_Marquee);
            // The click listener reads this to find the jump URL.
            currentBanner = bannerData;
            // Both animators start now. The fade-out's 10200 ms start delay keeps the banner fully
            // shown from 400 ms until 10200 ms, and it is gone at 10400 ms.
            fadeInAnimator.start();
            fadeOutAnimator.start();
        }
    };

    private synchronized BannerData pollNextBanner() {
        if (bannerQueue.isEmpty()) return null;
        return bannerQueue.remove(0);
    }

    private void scheduleShow() {
        removeCallbacks(showNextRunnable);
        post(showNextRunnable);
    }

    public synchronized void addBanner(boolean isNobility, String avatarUrl, String bannerText, String jumpUrl, boolean isRightNow) {
        if (isRightNow) {
            bannerQueue.add(0, new BannerData(isNobility, avatarUrl, bannerText, jumpUrl));
        } else {
            bannerQueue.add(new BannerData(isNobility, avatarUrl, bannerText, jumpUrl));
        }
        scheduleShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();
        // Callbacks are removed last because cancelling a running fade-out ends it, which fires
        // hideListener and posts the runnable again.
        removeCallbacks(showNextRunnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (MeMeDraweeView) findViewById(R.id.avatarDraweeView);
        marqueeView = (MarqueeTextView) findViewById(R.id.marquee_view);
    }

    /**
     * This is created in a field initializer, so it already exists when the constructor body sets
     * its duration.
     */
    private ValueAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.f, 1.f);
    private ValueAnimator fadeOutAnimator;

    AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            setVisibility(INVISIBLE);
            scheduleShow();
        }
    };

    public CapsuleAwardBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadeInAnimator.setDuration(400);
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.f, 0.f);
        fadeOutAnimator.addListener(hideListener);
        fadeOutAnimator.setStartDelay(10200);
        fadeOutAnimator.setDuration(200);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentBanner != null) {
                    if (!TextUtils.isEmpty(currentBanner.jumpUrl)) {
                        SchemeRouter.handleUrlOnMain(getContext(), currentBanner.jumpUrl);
                    }
                }
            }
        });
    }

    private BannerData currentBanner;

    class BannerData {
        boolean isNobility;
        String avatarUrl;
        String bannerText;
        String jumpUrl;

        public BannerData(boolean isNobility, String avatarUrl, String bannerText, String jumpUrl) {
            this.isNobility = isNobility;
            this.avatarUrl = avatarUrl;
            this.bannerText = bannerText;
            this.jumpUrl = jumpUrl;
        }
    }
}
