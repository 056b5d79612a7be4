/*
 * A fixed-size dialog that offers a red envelope to grab during a stream. bindData supplies the
 * stream info and manager, and showEnvelope resets the views, starts a seconds countdown and
 * scales the dialog in. A tap asks the manager to grab and spins the envelope; on each repeat of
 * the spin the manager is polled for a grab result, and onGrabResult then shows a win or miss
 * layout. A win schedules a dismiss after 15 s, the countdown reaching zero also dismisses, and
 * every dismiss wakes the envelope cache.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.cache.LiveRedEnvelopeCache;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import logging.Logger2;

public class RedEnvelopeOpenDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mOpenContainer;
    private CountDownTimer mCountDownTimer;
    private View mRootView;
    private MeMeDraweeView mImage;
    private View mClickView;
    private ImageView mIcon;
    private TextView mCountdownText;
    private TextView mPointText;
    private TextView mWinText;
    private TextView mHistoryText;
    private ViewGroup mHistoryLayout;
    private View mHistoryArrow;
    private RelativeLayout mMissLayout;
    private RelativeLayout mWinLayout;
    /**
     * A new cache is created on each bindData. dismiss calls wakeUp on it.
     */
    public LiveRedEnvelopeCache mCache;
    protected RedEnvelope2Manager mManager;
    /**
     * 0 or 1 selects the images in showEnvelope and showMissResult; any other value leaves the
     * current image in place.
     */
    public int mResultType;
    private Context mContext;
    private StreamInfo mStreamInfo;
    private ImageView mCloseBtn;
    private ValueAnimator mRotateAnimator;

    /**
     * Posted by showWinResult. It removes its own pending postings before dismissing, so no second
     * posting can fire later.
     */
    private Runnable mDismissTask = new Runnable() {
        public void run() {
            if (RedEnvelopeOpenDialog.this.mDismissTask != null) {
                StreamingApplication.mainHandler.removeCallbacks(RedEnvelopeOpenDialog.this.mDismissTask);
            }
            RedEnvelopeOpenDialog.this.dismiss();
        }
    };

    /**
     * setupWindow runs before setContentView because Window.requestFeature must come before
     * content is set. Its failures are swallowed.
     */
    public RedEnvelopeOpenDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
        this.mContext = context;
        setupWindow();
        setContentView(R.layout.red_envelope_native_open_view);
        bindViews();
    }

    /**
     * Expects mManager to have been set by bindData, since the repeat count reads from it. Each
     * cycle is a 600 ms half turn.
     */
    private void startRotateAnimation(final View rotateView) {
        this.mHistoryLayout.setVisibility(View.INVISIBLE);
        // The animator and its listeners are built once and reused on later starts; the repeat
        // count is set on every start.
        if (this.mRotateAnimator == null) {
            this.mRotateAnimator = new ObjectAnimator();
            this.mRotateAnimator.setTarget(rotateView);
            this.mRotateAnimator.setDuration(600);
            final FlipAnimatorListener flipAnimatorListener = new FlipAnimatorListener(rotateView);
            this.mRotateAnimator.addUpdateListener(flipAnimatorListener);
            this.mRotateAnimator.addListener(new Animator.AnimatorListener() {
                // Set once a result has been shown or the animator is cancelled, so onAnimationEnd
                // doesn't overwrite the result with a miss. It is cleared at the end, so the
                // reused animator starts clean.
                boolean cancelled = false;

                public void onAnimationStart(Animator animation) {
                }

                // If the repeats run out without a grab result, the envelope counts as missed. The
                // history row is shown again in either case.
                public void onAnimationEnd(Animator animation) {
                    if (!this.cancelled && RedEnvelopeOpenDialog.this.mManager != null) {
                        RedEnvelopeOpenDialog.this.showMissResult();
                    }
                    this.cancelled = false;
                    if (RedEnvelopeOpenDialog.this.mHistoryLayout != null) {
                        RedEnvelopeOpenDialog.this.mHistoryLayout.setVisibility(View.VISIBLE);
                    }
                }

                public void onAnimationCancel(Animator animation) {
                    this.cancelled = true;
                }

                // When grab info appears, the range switches to 180→360 so the next cycle
                // completes the turn with the flip guard on, and the result is shown right away.
                // At the following repeat the flag is already set, so end() runs, and
                // onAnimationEnd skips the miss result.
                public void onAnimationRepeat(Animator animation) {
                    if (!this.cancelled && RedEnvelopeOpenDialog.this.mManager != null) {
                        if (RedEnvelopeOpenDialog.this.mManager.getGrabInfo() != null) {
                            this.cancelled = true;
                            RedEnvelopeOpenDialog.this.mRotateAnimator.setFloatValues(new float[]{180.0f, 360.0f});
                            flipAnimatorListener.setFlipping(true);
                            RedEnvelopeOpenDialog.this.onGrabResult(RedEnvelopeOpenDialog.this.mManager.getGrabInfo(), 2);
                        }
                    } else {
                        animation.end();
                    }
                }
            });
        }
        if (this.mCountdownText != null) {
            this.mCountdownText.setVisibility(View.GONE);
        }
        // With no event data or no time left, the spin repeats 35 times. Otherwise it repeats
        // remaining × 1000 / 600 + 4 times. Example: a remaining time of 6 gives 6000 / 600 + 4 =
        // 14 repeats of 600 ms.
        this.mRotateAnimator.setRepeatCount(this.mManager.getRedEventData() == null || this.mManager.getRedEventData().getRemainingTime() <= 0 ? 35 : (int) (((this.mManager.getRedEventData().getRemainingTime() * 1000) / 600) + 4));
        // The range is reset to 0→180 on every start because a previous run may have left it at
        // 180→360.
        this.mRotateAnimator.setFloatValues(new float[]{0.0f, 180.0f});
        this.mRotateAnimator.start();
    }

    private void setupWindow() {
        try {
            // Centres a 251×296 dp window with a transparent background and no title, and stops
            // outside touches from closing it.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = DisplayUtil.dpToPx(251.0f);
            params.height = DisplayUtil.dpToPx(296.0f);
            getWindow().setAttributes(params);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setCanceledOnTouchOutside(false);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
    }

    /**
     * Disables the tap area, switches to the win layout with the amount, and makes history
     * clickable. Any earlier dismiss posting is removed before a new one is posted for 15000 ms,
     * so only one is ever pending.
     */
    private void showWinResult(int amount, int resultType) {
        this.mPointText.setText(String.valueOf(amount));
        ImageLoader.with(this.mImage).loadResource(R.drawable.pk_red_result_diamond);
        this.mClickView.setClickable(false);
        this.mCountdownText.setVisibility(View.INVISIBLE);
        this.mIcon.setImageResource(R.drawable.ic_redenvelope_diamond);
        this.mWinLayout.setVisibility(View.VISIBLE);
        this.mMissLayout.setVisibility(View.INVISIBLE);
        this.mHistoryText.setText(R.string.red_packet_look_history);
        this.mHistoryText.setClickable(true);
        this.mHistoryText.setVisibility(View.VISIBLE);
        this.mHistoryArrow.setVisibility(View.VISIBLE);
        if (this.mDismissTask != null) {
            StreamingApplication.mainHandler.removeCallbacks(this.mDismissTask);
        }
        StreamingApplication.mainHandler.postDelayed(this.mDismissTask, 15000);
    }

    /**
     * The history text becomes a non-clickable note and its arrow is hidden. Result type picks the
     * miss image.
     */
    private void showMissResult() {
        this.mMissLayout.setVisibility(View.VISIBLE);
        if (this.mResultType == 0) {
            ImageLoader.with(this.mImage).loadResource(R.drawable.bg_red_envelope_getnon);
        } else if (this.mResultType == 1) {
            ImageLoader.with(this.mImage).loadResource(R.drawable.pk_red_null);
        }
        this.mClickView.setClickable(false);
        this.mCountdownText.setVisibility(View.INVISIBLE);
        this.mWinLayout.setVisibility(View.INVISIBLE);
        this.mHistoryText.setText(R.string.red_envelope_next_note);
        this.mHistoryText.setClickable(false);
        this.mHistoryArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes any pending auto-dismiss so it cannot fire after the dialog is gone, then wakes the
     * cache if bindData created one.
     */
    public void dismiss() {
        super.dismiss();
        StreamingApplication.mainHandler.removeCallbacks(this.mDismissTask);
        if (this.mCache != null) {
            this.mCache.wakeUp();
        }
    }

    /**
     * Needs to run before the grab and history clicks, which call through mManager.
     */
    public void bindData(StreamInfo streamInfo, RedEnvelope2Manager manager) {
        this.mStreamInfo = streamInfo;
        this.mManager = manager;
        this.mCache = new LiveRedEnvelopeCache();
    }

    /**
     * Routes the tap area, the close button and the history text to onClick.
     */
    public void bindViews() {
        this.mRootView = findViewById(R.id.base_redpac_dialog_root_view);
        this.mOpenContainer = (RelativeLayout) findViewById(R.id.red_envelope_open_container);
        this.mImage = (MeMeDraweeView) findViewById(R.id.red_envelope_open_image);
        this.mClickView = findViewById(R.id.red_envelope_open_click_view);
        this.mIcon = (ImageView) findViewById(R.id.red_envelope_open_icon);
        this.mCountdownText = (TextView) findViewById(R.id.red_envelope_countdown_text);
        this.mPointText = (TextView) findViewById(R.id.red_envelope_open_point);
        this.mWinText = (TextView) findViewById(R.id.pk_win_red_text);
        this.mMissLayout = (RelativeLayout) findViewById(R.id.result_miss_layout);
        this.mWinLayout = (RelativeLayout) findViewById(R.id.result_win_layout);
        this.mHistoryText = (TextView) findViewById(R.id.look_history_tv);
        this.mHistoryArrow = findViewById(R.id.look_history_arrow);
        this.mHistoryLayout = (ViewGroup) findViewById(R.id.look_history_ll);
        this.mCloseBtn = (ImageView) findViewById(R.id.red_close_btn);
        this.mClickView.setOnClickListener(this);
        this.mCloseBtn.setOnClickListener(this);
        this.mHistoryText.setOnClickListener(this);
    }

    /**
     * grabInfo must be non-null. A win is tracked with its amount; a miss is tracked with amount 0
     * and "no win". The stream id and uid fall back to -1 when no stream info is bound.
     */
    public void onGrabResult(GrabRedEnvelopeInfo grabInfo, int resultType) {
        Logger2.debug("onNativeGrabedRedEnvelope");
        if (grabInfo.isWin()) {
            showWinResult(grabInfo.getAmount(), resultType);
            AnalyticsTracker.trackBasicEvent("redpacket_grab", getUid(), getStreamId(), "notification", grabInfo.getEnvelopeId(), (long) grabInfo.getAmount(), "");
            return;
        }
        showMissResult();
        AnalyticsTracker.trackBasicEvent("redpacket_grab", getUid(), getStreamId(), "notification", grabInfo.getEnvelopeId(), 0L, "no win");
    }

    /**
     * Fed whole seconds by the timer. A positive value is shown; zero or less dismisses the dialog
     * if it is showing.
     */
    public void updateCountdown(long countdown) {
        Logger2.debug(" onRedEnvelopeCountDown" + countdown);
        if (countdown > 0) {
            this.mCountdownText.setText(String.valueOf(countdown));
        } else if (isShowing()) {
            dismiss();
        }
    }

    public void showEnvelope(String envelopeId, int countdown, int resultType) {
        try {
            ImageLoader.with(this.mImage).loadResource(R.drawable.ic_send_red_diamond_bg);
            // The envelope id is stored as the tap area's tag only when it is non-empty. Later
            // grab and history calls read it from that tag.
            if (!TextUtils.isEmpty(envelopeId) && this.mClickView != null) {
                this.mClickView.setTag(envelopeId);
                this.mClickView.setClickable(true);
            }
            this.mResultType = resultType;
            this.mCountdownText.setVisibility(View.VISIBLE);
            // A countdown of zero or less falls back to showing 20 and running a 21-second timer.
            updateCountdown((long) (countdown > 0 ? countdown : 20));
            startCountdown(countdown > 0 ? countdown : 21);
            if (this.mResultType == 0) {
                ImageLoader.with(this.mImage).loadResource(R.drawable.ic_send_red_diamond_bg);
                this.mWinText.setVisibility(View.GONE);
            } else if (this.mResultType == 1) {
                ImageLoader.with(this.mImage).loadResource(R.drawable.pk_red_open);
                this.mWinText.setVisibility(View.VISIBLE);
            }
            this.mClickView.setClickable(true);
            this.mImage.setVisibility(View.VISIBLE);
            // Hides any win or miss layout left from a previous result so the dialog can be
            // reused.
            if (this.mMissLayout != null) {
                this.mMissLayout.setVisibility(View.INVISIBLE);
            }
            if (this.mWinLayout != null) {
                this.mWinLayout.setVisibility(View.INVISIBLE);
            }
            if (this.mHistoryText != null) {
                this.mHistoryText.setText(R.string.red_packet_look_history);
                this.mHistoryText.setClickable(true);
                this.mHistoryText.setVisibility(View.VISIBLE);
            }
            if (this.mHistoryArrow != null) {
                this.mHistoryArrow.setVisibility(View.VISIBLE);
            }
            playScaleIn(this.mRootView);
            this.mHistoryLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Scales the view on both axes from 0 to 1 over 300 ms. The open container is made visible
     * when the animation starts, so it appears with the scale. A null view does nothing.
     */
    public void playScaleIn(View view) {
        if (view != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.0f, 1.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.0f, 1.0f})});
            animatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animator) {
                    if (RedEnvelopeOpenDialog.this.mOpenContainer != null) {
                        RedEnvelopeOpenDialog.this.mOpenContainer.setVisibility(View.VISIBLE);
                    }
                }

                public void onAnimationEnd(Animator animator) {
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.look_history_tv:
                if (this.mManager != null) {
                    // The tag is the envelope id from showEnvelope, or null if none was set.
                    this.mManager.loadEnvelopeList((String) this.mClickView.getTag());
                    return;
                }
                return;
            case R.id.red_close_btn:
                if (isShowing()) {
                    dismiss();
                    return;
                }
                return;
            default:
                if (view.getId() == R.id.red_envelope_open_click_view) {
                    try {
                        // Nothing happens when TouristManager blocks a guest. Otherwise the tap
                        // area is disabled against repeat grabs, and the countdown is cancelled so
                        // it cannot dismiss mid-spin. The grab is requested before the spin
                        // begins, and the spin polls for its result.
                        if (!TouristManager.getInstance().blockGuestOperation(this.mContext)) {
                            view.setClickable(false);
                            cancelCountdown();
                            if (this.mManager != null) {
                                this.mManager.grabEnvelope((String) view.getTag());
                            }
                            if (this.mHistoryLayout != null) {
                                this.mHistoryLayout.setVisibility(View.INVISIBLE);
                            }
                            startRotateAnimation(this.mOpenContainer);
                            this.mWinText.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        Logger2.error(e);
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    public void requestGrab() {
        if (this.mManager != null) {
            // Calls only mManager.reset(); does nothing when no manager is bound.
            this.mManager.reset();
        }
    }

    public void startCountdown(int countdown) {
        // Cancels any running timer first so only one counts down. Example: 5 runs a 5000 ms timer
        // that ticks each second with the whole seconds left, then dismisses if still showing.
        cancelCountdown();
        this.mCountDownTimer = new CountDownTimer((long) (countdown * 1000), 1000) {
            public void onTick(long millisUntilFinished) {
                RedEnvelopeOpenDialog.this.updateCountdown(millisUntilFinished / 1000);
            }

            public void onFinish() {
                if (RedEnvelopeOpenDialog.this.isShowing()) {
                    RedEnvelopeOpenDialog.this.dismiss();
                }
            }
        }.start();
    }

    public void cancelCountdown() {
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
        }
    }

    public static RedEnvelopeOpenDialog create(Context context) {
        return new RedEnvelopeOpenDialog(context);
    }

    private long getStreamId() {
        // Returns -1 when no stream info is bound; getUid does the same.
        if (this.mStreamInfo != null) {
            return this.mStreamInfo.getStreamId();
        }
        return -1;
    }

    private long getUid() {
        if (this.mStreamInfo != null) {
            return this.mStreamInfo.getUid();
        }
        return -1;
    }

    public void replayScaleIn() {
        playScaleIn(this.mRootView);
    }
}
