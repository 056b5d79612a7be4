/*
 * Plays a full-width animated preview of two portraits in a MotionLayout, closing on a tap on the
 * root or the close button. Mode 6 waits 500 ms, then moves to the end state: the opposite
 * decoration fades out and a broken-heart image loads. Any other mode jumps straight to the end
 * state, nudges the two portraits once their widths are known, and starts a heart animation
 * halfway through. When that animation stops, the layout moves back to the start state over 600
 * ms. onDestroyView removes the delayed runnable and cancels the animators so they do not run on
 * destroyed views.
 */
package chat.meme.inke.profile.pretty.probcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;

import com.facebook.fresco.animation.drawable.BaseAnimationListener;

import com.facebook.drawee.controller.BaseControllerListener;

public class CpPreviewDialog extends DialogFragment {
  private MotionLayout motionLayout;
  private View oppositeDecor;
  private SimpleDraweeView heartAnim;
  private int mode;
  /**
   * Kept so onDestroyView can remove the pending delayed transition.
   */
  private Runnable hideRunnable;
  /**
   * Both animators are kept so onDestroyView can cancel them.
   */
  private ObjectAnimator defaultAnimator;
  private ObjectAnimator selfAnimator;

  /**
   * Skips null entries and animators that are not running, so it can be called before either
   * animator exists.
   */
  private void cancelAnimators(Animator... animators) {
    if (animators != null) {
      for (Animator animator : animators) {
        if (animator != null && animator.isRunning()) {
          animator.cancel();
        }
      }
    }
  }

  @Override
  public int getTheme() {
    return R.style.Theme_Dialog_FullWidth;
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The layout root must be a MotionLayout, or this cast throws.
    motionLayout = (MotionLayout) inflater.inflate(R.layout.dialog_cpcard_preview, container, false);
    return motionLayout;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View.OnClickListener dismiss = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CpPreviewDialog.this.dismissAllowingStateLoss();
      }
    };

    view.setOnClickListener(dismiss);
    view.findViewById(R.id.cp_preview_close).setOnClickListener(dismiss);

    oppositeDecor = view.findViewById(R.id.cp_preview_opposite_decor);
    heartAnim = view.findViewById(R.id.cp_preview_heart_anim);
    View defaultIv = view.findViewById(R.id.cp_preview_default_iv);
    SimpleDraweeView selfIv = view.findViewById(R.id.cp_preview_self_iv);
    UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
    // A placeholder shows while the portrait loads. The default round head is used when there is
    // no user info or the URL is empty.
    if (userLiteInfo != null && !TextUtils.isEmpty(userLiteInfo.getUserPortraitUrl())) {
      ImageLoader.with(selfIv).placeholder(R.drawable.default_head_round).load(userLiteInfo.getUserPortraitUrl());

    } else {
      ImageLoader.with(selfIv).loadResource(R.drawable.default_head_round);
    }

    if (mode == 6) {// break heart dialog
      // animate the transition
      // we just play the broken heart thing.
      motionLayout.transitionToState(R.id.cp_preview_motion_start, 0);
      // A duration of 0 puts the layout in the start state at once. The decoration is visible and
      // the heart hidden until the delayed transition runs.
      oppositeDecor.setVisibility(View.VISIBLE);
      heartAnim.setVisibility(View.GONE);
      motionLayout.addTransitionListener(
          new EmptyTransitionListener() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
              super.onTransitionCompleted(motionLayout, currentId);
              oppositeDecor.setVisibility(View.GONE);
              heartAnim.setVisibility(View.VISIBLE);
              ImageLoader.with(heartAnim).loadResource(R.drawable.webp_cp_card_broken);
            }

            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
              super.onTransitionStarted(motionLayout, startId, endId);
              // Fades the decoration over 200 ms while the transition runs. The completion
              // callback then hides it and shows the broken image.
              oppositeDecor.animate().alpha(0).setDuration(200).start();
            }
          });

      hideRunnable =
          new Runnable() {
            @Override
            public void run() {
              motionLayout.transitionToEnd();
            }
          };
      motionLayout.postDelayed(hideRunnable, 500);
    } else {
      // bump both portraits together, then play the heart animation
      motionLayout.setTransitionDuration(0);
      // A duration of 0 makes the end state immediate. The duration stays 0 until
      // playHeartAnimation sets 600 ms.
      motionLayout.transitionToEnd();
      oppositeDecor.setVisibility(View.GONE);
      heartAnim.setVisibility(View.VISIBLE);
      // Widths are 0 before layout, so the offsets wait for the first global layout. The listener
      // removes itself so it runs only once, and it skips everything if the view is already
      // destroyed. For example, a width of 300 px moves the view 100 px at the midpoint and back
      // over 500 ms.
      selfIv.getViewTreeObserver()
              .addOnGlobalLayoutListener(
                      new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                          selfIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                          if (getView() == null) {
                            return;
                          }
                          defaultAnimator =
                                  ObjectAnimator.ofFloat(defaultIv, View.TRANSLATION_X, 0, defaultIv.getWidth() / 3.0f, 0);
                          defaultAnimator.setDuration(500);
                          defaultAnimator.start();
                          // The one-element array lets the anonymous listeners share a flag, so
                          // the heart plays at most once. It plays at the first frame with
                          // fraction 0.5 or more, or at the end if no such frame came.
                          final boolean[] flag = {false};
                          selfAnimator =
                                  ObjectAnimator.ofFloat(selfIv, View.TRANSLATION_X, 0, -selfIv.getWidth() / 3.0f, 0);
                          selfAnimator.setDuration(500);
                          selfAnimator.addUpdateListener(
                              new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                  if (valueAnimator.getAnimatedFraction() >= 0.5F && !flag[0]) {
                                    flag[0] = true;
                                    playHeartAnimation();
                                  }
                                }
                              });

                          selfAnimator.addListener(
                              new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                  // Android calls onAnimationEnd after onAnimationCancel, so
                                  // setting the flag here stops the end handler from starting the
                                  // heart.
                                  super.onAnimationCancel(animation);
                                  // A cancelled run never plays the heart.
                                  flag[0] = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                  super.onAnimationEnd(animation);
                                  if (!flag[0]) {
                                    flag[0] = true;
                                    playHeartAnimation();
                                  }
                                }
                              });
                          selfAnimator.setDuration(500);
                          selfAnimator.start();
                        }
                      });
    }
  }

  /**
   * Casts the Animatable to AnimatedDrawable2, which assumes the loaded WebP is animated. When the
   * animation stops, a listener is added and the layout moves back to the start over 600 ms. On
   * completion, the decoration is shown again and the heart is hidden.
   */
  private void playHeartAnimation() {
    ImageLoader.with(heartAnim)
        .listener(
            new BaseControllerListener<ImageInfo>() {
              @Override
              public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                ((AnimatedDrawable2) anim)
                    .setAnimationListener(
                        new BaseAnimationListener() {
                          @Override
                          public void onAnimationStop(AnimatedDrawable2 animatedDrawable2) {
                            super.onAnimationStop(animatedDrawable2);
                            motionLayout.addTransitionListener(
                                new EmptyTransitionListener() {
                                  @Override
                                  public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                                    super.onTransitionCompleted(motionLayout, currentId);
                                    oppositeDecor.setVisibility(View.VISIBLE);
                                    heartAnim.setVisibility(View.GONE);
                                  }
                                });
                            motionLayout.setTransitionDuration(600);
                            motionLayout.transitionToStart();
                          }
                        });
              }
            })
        .loadResource(com.chika.live.R.drawable.webp_cp_card_establish);
  }

  /**
   * The pending runnable, animators and decoration fade are all stopped before super tears the
   * view down.
   */
  @Override
  public void onDestroyView() {
    if (motionLayout != null && hideRunnable != null) {
      motionLayout.removeCallbacks(hideRunnable);
    }

    cancelAnimators(defaultAnimator, selfAnimator);
    if (oppositeDecor != null) {
      oppositeDecor.animate().cancel();
    }

    super.onDestroyView();
  }

  /**
   * A no-op base class, so each subclass overrides only the callbacks it needs.
   */
  static class EmptyTransitionListener implements MotionLayout.TransitionListener {

    @Override
    public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

    }

    @Override
    public void onTransitionChange(
        MotionLayout motionLayout, int startId, int endId, float progress) {}

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {}

    @Override
    public void onTransitionTrigger(
        MotionLayout motionLayout, int triggerId, boolean positive, float progress) {}
  }

  /**
   * Read in onViewCreated, so it must be set before the view is created. A value of 6 selects the
   * broken-heart sequence.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }
}
