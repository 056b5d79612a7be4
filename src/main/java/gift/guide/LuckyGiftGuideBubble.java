/*
 * Shows a one-time guide bubble in a popup window over the gift group row at adapter layout
 * position 1 of a gift choice list. showGuideWhenAttached posts a task that waits until the list
 * is attached and about to draw. Only then does showGuideBubble check the pending id in the global
 * biz slot and build the popup. Once the bubble content is laid out, it fades and scales in, then
 * a spring widens it. A tap or a 3000 ms timeout runs a narrowing spring and then a fade-out that
 * dismisses the popup. The shared fields hold the running animations so dismiss can cancel them at
 * any stage.
 */
package gift.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.OneShotPreDrawListener;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.view.GiftSendChoiceRecyclerView;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;

import app.layout.ActPopupWindow;
import app.util2.DisplayUtil;

public class LuckyGiftGuideBubble {

    /**
     * Popup content; it is also the view that the timeout task is posted to and removed from.
     */
    View contentView;
    ActPopupWindow popupWindow;
    /**
     * Kept so dismiss can remove the pending 3000 ms timeout before it fires.
     */
    Runnable dismissTask;
    /**
     * Set by the click and timeout paths, and cancelled by dismiss.
     */
    SpringAnimation hideSpringAnimation;
    private SpringAnimation showSpringAnimation;
    private AnimatorSet showAnimator, hideAnimator;

    Context context;

    Context getContext() {
        return context;
    }

    public LuckyGiftGuideBubble(Context context) {
        this.context = context;
    }

    /**
     * Null-safe; cancels only an animator that is currently running.
     */
    private void cancelAnimator(Animator animator) {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void cancelSpring(SpringAnimation animation) {
        if (null != animation && animation.isRunning()) {
            animation.cancel();
        }
    }

    private boolean isPendingGiftId(long id) {
        // biz slot 15 holds the id of the gift whose guide is still pending
        Object o = GlobalBizMgr.getInstance().get(15);
        // Only a Long equal to the id counts; null or any other boxed type returns false.
        if (o instanceof Long && ((Long) o).longValue() == id) {
            return true;
        }
        return false;
    }

    /**
     * Precondition: the list has laid out position 1, because the bubble is sized and placed from
     * that row's window position and size.
     */
    final void showGuideBubble(final GiftSendChoiceRecyclerView recyclerView, final long guideGiftId) throws Exception {
        final Context context = getContext();
        if (null == context || !isPendingGiftId(guideGiftId)) {
            return;
        }
        // Replaces the pending id before anything else, so a repeat call for the same nonzero id
        // stops at the check above; a missing holder below therefore skips the guide rather than
        // retrying it.
        GlobalBizMgr.getInstance().put(15, 0);
        GiftSendChoiceRecyclerView.ChoiceGroupGiftAdapter.GroupViewHolder gitfGroupVH = (GiftSendChoiceRecyclerView.ChoiceGroupGiftAdapter.GroupViewHolder) recyclerView.findViewHolderForLayoutPosition(1);
        if (null == gitfGroupVH) {
            return;
        }
        final View itemView = gitfGroupVH.itemView;
        int[] pair = new int[2];
        // Window coordinates are used so that showAtLocation below puts the popup's top-left
        // corner on the row's top-left corner.
        itemView.getLocationInWindow(pair);
        final int width = itemView.getWidth();
        final int height = itemView.getHeight();

        ActPopupWindow.ActPopupBuilder build = new ActPopupWindow.ActPopupBuilder(context, R.layout.lucky_gift_guide_panel_bubble);
        popupWindow = build.build();
        popupWindow.setBackgroundDrawable(null);
        contentView = popupWindow.getContentView();
        if (null != contentView) {
            final View target = contentView.findViewById(R.id.lucky_gift_guide_panel_container);
            TextView sub_tv = contentView.findViewById(R.id.lucky_gift_guide_panel_sub_tv);
            TextView tv = contentView.findViewById(R.id.lucky_gift_guide_panel_tv);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sub_tv.getLayoutParams();
            // Places the subtitle just past the row-sized label; for example, a 200 px row where
            // 12 dp is 36 px gives a 236 px margin.
            layoutParams.leftMargin = DisplayUtil.dpToPx(12f) + width;

            float dpToPx = DisplayUtil.dpToPx(12f);
            tv.setBackground(DrawableUtils.createRoundRectDrawable(0xFFFF5900, dpToPx, dpToPx, dpToPx, dpToPx));
            tv.setText(gitfGroupVH.getDisplayedText());

            ViewGroup.LayoutParams layoutParams1 = tv.getLayoutParams();
            // The label is made exactly as wide as the row, so it sits over the row itself.
            layoutParams1.width = width;
            tv.setLayoutParams(layoutParams1);

            target.setBackground(DrawableUtils.createRoundRectDrawable(0xFFAA4500, dpToPx, dpToPx, dpToPx, dpToPx));

            contentView.measure(-1, -1);
            int measuredWidth = contentView.getMeasuredWidth();

            // 过渡动画才展示
            target.setAlpha(0);
            target.setScaleX(0);
            target.setScaleY(0);
            // Pivot, width and animation setup wait until the content is about to draw, once the
            // popup's view tree has been laid out.
            OneShotPreDrawListener.add(contentView, new BubbleShowRunnable(this, target, width, height, measuredWidth, gitfGroupVH));
        }
        // Runs after the pre-draw listener is registered, so the listener fires on the popup's
        // first draw.
        popupWindow.showAtLocation(itemView, Gravity.NO_GRAVITY, pair[0], pair[1]);
    }

    /**
     * Fades and scales the container from 0 to 1 together; the spring that widens the container
     * starts only when this set ends without being cancelled.
     */
    final void playShowAnimation(final View target, final int width) {
        ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(0, 1);
        scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                target.setScaleX(value);
                target.setScaleY(value);
            }
        });
        scaleValueAnimator.setDuration(500);

        final ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(0, 1);
        alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                target.setAlpha(value);
            }
        });

        // Alpha finishes after 200 ms while the scale runs 500 ms, so the bubble is fully opaque
        // well before it reaches full size.
        alphaValueAnimator.setDuration(200);

        // Cancelling the old set fires its listener with canceled set, so the old set never starts
        // a spring after it is replaced.
        if (null != showAnimator && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        showAnimator = new AnimatorSet();
        showAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // AnimatorSet calls onAnimationEnd after onAnimationCancel, so this flag is what
                // stops a dismissed bubble from widening.
                if (canceled) {
                    return;
                }
                cancelSpring(showSpringAnimation);
                showSpringAnimation = createShowSpring(target, width);
            }
        });
        showAnimator.playTogether(scaleValueAnimator, alphaValueAnimator);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.start();
    }

    /**
     * Returns null without animating if the target, the context or the layout params are missing;
     * the stored spring field then becomes null.
     */
    SpringAnimation createShowSpring(final View target, final int width) {
        if (null == target || null == getContext()) return null;
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (null == layoutParams) return null;
        // Marks the container visible; createHideSpring checks this to tell whether the bubble
        // reached its widening stage.
        target.setVisibility(View.VISIBLE);
        SpringAnimation springAnimation = SpringAnimations.createSpringForObject(
                layoutParams,
                new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                    @Override
                    public void setValue(ViewGroup.LayoutParams object, float value) {
                        object.width = (int) value;
                        // Writing the width alone would not re-layout; re-applying the same params
                        // object makes the new width take effect each frame.
                        target.setLayoutParams(layoutParams);
                    }

                    @Override
                    public float getValue(ViewGroup.LayoutParams object) {
                        return object.width;
                    }
                }, 0.75f, 200, width);
        SpringAnimations.startAll(springAnimation);
        return springAnimation;
    }

    SpringAnimation createHideSpring(final View target, final int width, final PopupWindow popupWindow) {
        if (null == target) return null;
        // If the container is not visible, no hide spring runs and null is returned, so the popup
        // is not dismissed on this path.
        if (View.VISIBLE == target.getVisibility()) {
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            if (null == layoutParams) return null;
            SpringAnimation springAnimation = SpringAnimations.createSpringForObject(
                    layoutParams,
                    new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                        @Override
                        public void setValue(ViewGroup.LayoutParams object, float value) {
                            object.width = (int) value;
                            target.setLayoutParams(layoutParams);
                        }

                        @Override
                        public float getValue(ViewGroup.LayoutParams object) {
                            return object.width;
                        }
                    }, 1f, 200, width);
            springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                    // The listener ignores the canceled flag, so the fade-out that dismisses the
                    // popup also starts when this spring is cancelled.
                    hideAnimator = playHideAnimation(target, popupWindow);
                }
            });
            SpringAnimations.startAll(springAnimation);
            return springAnimation;
        }
        return null;
    }

    /**
     * With true, the popup is closed at once and its dismiss listener is cleared first. With
     * false, the popup is left open for the hide animation. In both cases every stored spring,
     * animator and the timeout are stopped.
     */
    public void dismiss(boolean popWindowOnly) {
        if (popWindowOnly) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
            }
        }
        cancelSpring(hideSpringAnimation);
        cancelSpring(showSpringAnimation);

        cancelAnimator(hideAnimator);
        cancelAnimator(showAnimator);
        // Both are needed, because the task is removed from the view it was posted to.
        if (null != dismissTask && null != contentView) {
            contentView.removeCallbacks(dismissTask);
        }
    }

    /**
     * Mirror of the show set running from 1 to 0, with an accelerate interpolator; when it ends,
     * the popup is dismissed whether or not the set was cancelled.
     */
    AnimatorSet playHideAnimation(final View target, final PopupWindow popupWindow) {
        if (null == target) return null;
        AnimatorSet set = new AnimatorSet();
        ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(1, 0F);
        scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                target.setScaleX(value);
                target.setScaleY(value);
            }
        });
        scaleValueAnimator.setDuration(500);

        final ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(1, 0);
        alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                target.setAlpha(value);
            }
        });
        alphaValueAnimator.setDuration(200);

        set.playTogether(scaleValueAnimator, alphaValueAnimator);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });
        set.start();
        return set;
    }

    /**
     * 外部强制移除
     */
    public void forceDismiss() {
        dismiss(true);
    }

    /**
     * Returns quietly for a null list; the item is read only later, when its id is taken.
     */
    public void showGuideWhenAttached(GiftSendChoiceRecyclerView recyclerView, GiftItem item) {
        if (null == recyclerView) return;
        // Posting defers the check until after the current message, when the list may have become
        // attached.
        recyclerView.post(new AttachRunnable(this, recyclerView, item));
    }

    /**
     * RecyclerView 处于Attached状态才能显示引导气泡。
     */
    class AttachRunnable implements Runnable {
        final LuckyGiftGuideBubble bubble;
        final GiftSendChoiceRecyclerView recyclerView;
        final GiftItem item;

        AttachRunnable(LuckyGiftGuideBubble bubble, GiftSendChoiceRecyclerView recyclerView, GiftItem item) {
            this.bubble = bubble;
            this.recyclerView = recyclerView;
            this.item = item;
        }

        @Override
        public void run() {
            if (!recyclerView.isAttachedToWindow()) {
                return;
            }
            // Waits for the list's next draw pass, so the view holder at position 1 has been laid
            // out before the bubble is built.
            OneShotPreDrawListener.add(recyclerView, new ShowRetryRunnable(this));
        }

        class ShowRetryRunnable implements Runnable {
            final AttachRunnable attachRunnable;

            ShowRetryRunnable(AttachRunnable attachRunnable) {
                this.attachRunnable = attachRunnable;
            }

            @Override
            public void run() {
                try {
                    // Checked again because the list can detach between posting and the draw pass.
                    if (!attachRunnable.recyclerView.isAttachedToWindow()) {
                        return;
                    }
                    attachRunnable.bubble.showGuideBubble(attachRunnable.recyclerView, attachRunnable.item.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class BubbleShowRunnable implements Runnable {
        final LuckyGiftGuideBubble bubble;
        final View view;
        final int width;
        final int height;
        final int measuredWidth;
        final GiftSendChoiceRecyclerView.ChoiceGroupGiftAdapter.GroupViewHolder holder;

        BubbleShowRunnable(LuckyGiftGuideBubble bubble, View view, int width, int height, int measuredWidth, GiftSendChoiceRecyclerView.ChoiceGroupGiftAdapter.GroupViewHolder holder) {
            this.bubble = bubble;
            this.view = view;
            this.width = width;
            this.height = height;
            this.measuredWidth = measuredWidth;
            this.holder = holder;
        }

        @Override
        public void run() {
            try {
                // The pivot is the centre of a row-sized box, matching the container width set
                // next, so the scale-in grows from the row's centre.
                view.setPivotX(width / 2F);
                view.setPivotY(height / 2F);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = width;
                view.setLayoutParams(layoutParams);

                // 播放过渡动画
                bubble.playShowAnimation(view, measuredWidth);

                // 点击关闭气泡。
                bubble.contentView.setOnClickListener(new BubbleClickListener(this));

                // Stored on the bubble so dismiss can remove it; the same task object is posted to
                // the content view.
                bubble.dismissTask = new BubbleTimeoutRunnable(this);
                bubble.contentView.postDelayed(bubble.dismissTask, 3000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class BubbleClickListener implements View.OnClickListener {
            final BubbleShowRunnable showRunnable;

            BubbleClickListener(BubbleShowRunnable showRunnable) {
                this.showRunnable = showRunnable;
            }

            @Override
            public void onClick(View view) {
                // Stops the show animations and the timeout first, so the timeout cannot start a
                // second hide.
                showRunnable.bubble.dismiss(false);

                // The hide spring is passed the row width, which narrows the container back before
                // the fade-out closes the popup.
                showRunnable.bubble.hideSpringAnimation = showRunnable.bubble.createHideSpring(showRunnable.view, showRunnable.width, showRunnable.bubble.popupWindow);
                // Forwards the tap to the row, so tapping the bubble also acts as a tap on the
                // gift group.
                showRunnable.holder.itemView.performClick();
            }
        }

        class BubbleTimeoutRunnable implements Runnable {
            final BubbleShowRunnable showRunnable;

            BubbleTimeoutRunnable(BubbleShowRunnable showRunnable) {
                this.showRunnable = showRunnable;
            }

            @Override
            public void run() {
                // Same sequence as the click path, but without clicking the row.
                showRunnable.bubble.dismiss(false);

                showRunnable.bubble.hideSpringAnimation = showRunnable.bubble.createHideSpring(showRunnable.view, showRunnable.width, showRunnable.bubble.popupWindow);
            }
        }
    }
}
