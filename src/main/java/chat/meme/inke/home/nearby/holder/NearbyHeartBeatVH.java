/*
 * Card for the heart-beat connection feature. It shows two circular icons chosen by region, an
 * online-count line, and a start button that posts a tab switch on EventBus. Two looping
 * animations run only while the card is attached: a pulse that fades the three start images, and a
 * beat that grows and fades the heart background. The owning adapter must call
 * onViewAttachedToWindow and onViewDetachedFromWindow to start and stop them.
 */
package chat.meme.inke.home.nearby.holder;

import imaging.ImageRequestOptions;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.tourist.TouristManager;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

public class NearbyHeartBeatVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView tipsView;
    final View startImageView;
    final View startImage1View;
    final View startImage2View;
    /**
     * Built on the first start and reused on every later attach.
     */
    private AnimationSet beatAnimation;
    private final View heartBgView;
    /**
     * Created on the first startPulse and kept across detach, so a later attach restarts the same
     * animator.
     */
    ValueAnimator pulseAnimator;
    /**
     * Kept so that the same listener can be added again after stopPulse removes all listeners.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener;

    public NearbyHeartBeatVH(@NonNull View itemView) {
        super(itemView);

        MeMeDraweeView beatIconView1 = itemView.findViewById(R.id.exploreHeartIcon);
        MeMeDraweeView beatIconView2 = itemView.findViewById(R.id.exploreHeartIcon1);
        tipsView = itemView.findViewById(R.id.exploreHeartTips);
        itemView.findViewById(R.id.navigationToStartCast).setOnClickListener(this);
        startImageView = itemView.findViewById(R.id.startImage);
        startImage1View = itemView.findViewById(R.id.startImage1);
        startImage2View = itemView.findViewById(R.id.startImage2);
        heartBgView = itemView.findViewById(R.id.heartBeatBg);

        // With no cached user info, the non-India icon pair is used.
        UserLiteInfo userInfo = PersonalInfoHandler.getCachedUserInfo();
        boolean indian = userInfo != null && TextUtils.equals(userInfo.region, "India");
        if (indian) {
            loadHeartIcon(beatIconView1, R.drawable.heart_beat_man);
            loadHeartIcon(beatIconView2, R.drawable.heart_beat_woman);
        } else {
            loadHeartIcon(beatIconView1, R.drawable.head_portrait_3);
            loadHeartIcon(beatIconView2, R.drawable.head_portrait_2);
        }
    }

    /**
     * Cancels the set and also clears it from the background view, so the view no longer holds it.
     */
    private void stopBeatAnimations() {
        if (beatAnimation != null) {
            beatAnimation.cancel();
        }
        if (heartBgView != null) {
            heartBgView.clearAnimation();
        }
    }

    /**
     * Over each 2-second cycle, the background grows from 1.0 to 1.5 around its centre while its
     * alpha drops from 0.75 to 0. Both parts repeat forever, and fillAfter keeps the last frame if
     * the set ends.
     */
    private void startBeatAnimations() {
        if (beatAnimation == null) {
            Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(2000);
            scaleAnim.setFillAfter(true);
            scaleAnim.setRepeatCount(Animation.INFINITE);

            Animation alphaAnim = new AlphaAnimation(0.75f, 0.0f);
            alphaAnim.setDuration(2000);
            alphaAnim.setRepeatCount(Animation.INFINITE);
            alphaAnim.setFillAfter(true);


            beatAnimation = new AnimationSet(true);
            beatAnimation.addAnimation(scaleAnim);
            beatAnimation.addAnimation(alphaAnim);
        }
        if (heartBgView != null) {
            // Any running beat is stopped first, then the same set is started on the view again.
            stopBeatAnimations();
            heartBgView.startAnimation(beatAnimation);
        }
    }

    private void startPulse() {
        if (pulseAnimator == null) {
            // Alpha goes from 1.0 to 0.3 and back to 1.0 in 2 seconds, repeating forever, and is
            // applied to each start image that is non-null.
            pulseAnimator = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
            pulseAnimator.setDuration(2000);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);

            if (updateListener == null) {
                updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (startImageView != null) {
                            startImageView.setAlpha(value);
                        }
                        if (startImage1View != null) {
                            startImage1View.setAlpha(value);
                        }
                        if (startImage2View != null) {
                            startImage2View.setAlpha(value);
                        }
                    }
                };
            }
            pulseAnimator.addUpdateListener(updateListener);
            pulseAnimator.start();
        } else if (!pulseAnimator.isRunning()) {
            try {
                pulseAnimator.removeAllUpdateListeners();
                pulseAnimator.addUpdateListener(updateListener);
                pulseAnimator.start();
            } catch (Exception ignore) {
            }
        }
    }

    private void loadHeartIcon(MeMeDraweeView iconView, int resId) {
        // Draws the resource stretched to fit, cropped to a circle, with a white border of width
        // 2.
        ImageLoader.with(iconView, ScalingUtils.ScaleType.FIT_XY)
                .options(new ImageRequestOptions().setBorderColor(Color.parseColor("#ffffff")).setBorderWidth(2).setRoundAsCircle(true))
                .loadResource(resId);
    }

    /**
     * Acts only while the pulse is running. Removing the listener stops alpha updates, so the
     * start images keep their last alpha.
     */
    protected void stopPulse() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigationToStartCast) {
            // For a guest, this returns before the event is logged or the tab switch is posted.
            if (TouristManager.getInstance().blockGuestOperation(itemView.getContext())) {
                return;
            }
            AnalyticsTracker.trackPage("near_heart_connection_click");
            // Posts a switch to tab index 1 on the default EventBus.
            EventBus.getDefault().post(new event.TabSwitchEvent(1));
        }
    }

    public void onViewAttachedToWindow() {
        startPulse();
        startBeatAnimations();
    }

    public void onViewDetachedFromWindow() {
        stopPulse();
        stopBeatAnimations();
    }

    /**
     * The RM_online string's format must take one integer argument for the count.
     */
    public void setOnlineCount(int onlineCount) {
        tipsView.setText(String.format(tipsView.getResources().getString(R.string.RM_online), onlineCount));
    }

}
