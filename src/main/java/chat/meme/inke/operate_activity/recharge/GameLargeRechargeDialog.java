/*
 * Full-screen lucky-wheel dialog. Tapping the button requests an award for linkData.gameId and
 * spins the wheel image to the returned index over 5 seconds. The dialog then dismisses itself 2
 * seconds after the spin ends. The request runs on a computation thread and delivers its result to
 * the main thread, where it is stored in response. Dismissal cancels the spin, pending messages
 * and the request, then reports response.bbCoin, or -1 when no response is held, to the dismiss
 * listener. setLinkData must be called before the view is created.
 */
package chat.meme.inke.operate_activity.recharge;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import anim.AnimationEndAdapter;
import app.scheduler.Schedulers;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.NetworkUtils;
import app.click.ThrottledClickListener;

import com.chika.live.R;

import app.util2.DisplayUtil;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class GameLargeRechargeDialog extends AppCompatDialogFragment implements View.OnClickListener {
    private GameLargeRechargeLinkData linkData;
    /**
     * Last award result. The close button clears it, so the listener then receives -1.
     */
    private GameLargeResp response;
    private ImageView turntableView;
    private View turntableButton;
    private View turntableCloseView;
    private RotateAnimation spinAnimation;
    private int spinIndex = 0;
    private Subscription subscription;
    private OnDialogDismissListener dismissListener;

    // 角度
    // 根据spinIndex做顺时针转动，每一跳距离为45度
    float segmentAngle = 45;
    // 到达第一跳的偏移量，考虑到圆形可以从任意角度开始，所以可以随意调整
    float startOffset = 45;
    /**
     * currentAngle is where the rotation starts and targetAngle is the end angle set by
     * applyIndex.
     */
    float currentAngle = 0, targetAngle = 0;
    float finalAngle = 0;

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
    };


    /**
     * Message 2 is the delayed auto-dismiss queued when the spin ends. dismiss() also clears it
     * along with every other pending message.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                removeMessages(2);
                dismiss();

            }
        }
    };

    /**
     * Maps a server index to an end angle of eight full turns (2880 degrees) minus the offset of
     * the stop. Index 0 ends at exactly 2880. Any other index subtracts startOffset plus (index −
     * 1) segments: index 1 gives 2880 − 45 = 2835, and index 3 gives 2880 − 90 − 45 = 2745.
     */
    private void applyIndex(int index) {
        spinIndex = index;
        if (spinIndex == 0) {
            targetAngle = 8 * 360;
        } else {
            targetAngle = 8 * 360 - segmentAngle * (index - 1) - startOffset;
        }
        finalAngle = targetAngle;
    }

    /**
     * Rotates the wheel around its own center from currentAngle to targetAngle over 5 seconds,
     * easing in and out. Fill-after keeps the wheel at its stop. When the animation ends and the
     * fragment is still attached, the auto-dismiss is queued for 2 seconds later.
     */
    private void startSpinAnimation() {
        spinAnimation = new RotateAnimation(currentAngle, targetAngle, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        currentAngle += 5;
        spinAnimation.setDuration(5000);
        spinAnimation.setFillAfter(true);
        spinAnimation.setInterpolator(getActivity(),
                android.R.anim.accelerate_decelerate_interpolator);
        turntableView.startAnimation(spinAnimation);
        spinAnimation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (isDetached()) {
                    return;
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2, 2000);
                }
            }
        });
    }

    /**
     * Cancelling the animation and clearing it from the view stops the rotation and removes the
     * filled-after transform. Both steps tolerate views that were never bound.
     */
    private void cancelSpinAnimation() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        if (turntableView != null) {
            turntableView.clearAnimation();
        }
    }

    @Override
    public void dismiss() {
        // Teardown order matters here. The spin stops, the handler is emptied so a queued
        // auto-dismiss cannot call dismiss again, the request is unsubscribed, and the listener is
        // notified before the fragment closes. Any exception is printed and swallowed.
        try {
            cancelSpinAnimation();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (subscription != null) {
                subscription.unsubscribe();
            }
            if (dismissListener != null) {
                dismissListener.onDismiss(response == null ? -1 : response.bbCoin);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog;
    }

    /**
     * Read by the dialog's focus handler to decide whether to re-apply the immersive window flags.
     */
    public boolean shouldApplyWindowFlags() {
        return true;
    }

    /**
     * Runs from the dialog's setContentView before the content is attached, because requestFeature
     * must be called before any content is added. The window is centered, untitled, transparent
     * and ignores outside taps.
     */
    protected void setupDialogWindow() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Landscape means the activity's configuration orientation is landscape. If the activity is
     * missing, the layout is treated as portrait.
     */
    protected boolean isLandscape() {
        int orientation = Configuration.ORIENTATION_UNDEFINED;

        try {
            orientation = getActivity().getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Portrait layout: full width, height wraps the content. Does nothing when there is no dialog,
     * and ignores errors from the window.
     */
    protected void applyPortraitLayout() {
        if (getDialog() == null) {
            return;
        }

        try {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception ignored) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_game_large_recharge, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.turntable_button_view:
                // With no network the click is ignored and the button stays enabled. Otherwise the
                // button is disabled and never re-enabled in this class, so it cannot start a
                // second request.
                if (!NetworkUtils.checkNetwork()) return;
                turntableButton.setEnabled(false);
                requestAward();
                break;
            case R.id.turntable_close_view:
                // Clearing response first makes dismiss report -1 instead of a prize.
                response = null;
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Landscape sizes the window to a square of the real screen height, e.g. 1080 × 1080 on a
        // screen 1080 pixels tall, so it fits the short side.
        if (!isLandscape()) {
            applyPortraitLayout();
            return;
        }
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            getDialog().getWindow().setLayout(displayMetrics.heightPixels, displayMetrics.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without link data there is no gameId to request, so the dialog closes before any view is
        // bound.
        if (linkData == null) {
            dismiss();
            return;
        }
        turntableView = view.findViewById(R.id.turntable_view);
        turntableButton = view.findViewById(R.id.turntable_button_view);
        turntableCloseView = view.findViewById(R.id.turntable_close_view);

        // Both views go through the throttled wrapper, which forwards clicks to onClick.
        turntableButton.setOnClickListener(clickListener);
        turntableCloseView.setOnClickListener(clickListener);
    }

    /**
     * A non-null result is stored and spins the wheel to result.index. On failure the wheel spins
     * to index 0 and response is left as it was, so dismiss reports whatever response already
     * held, or -1 if it is null.
     */
    private void requestAward() {
        subscription = ConfigClient.getInstance().gainAward(new GameLargeReq(linkData.gameId))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameLargeResp>() {
                    @Override
                    public void onResponseSucceed(GameLargeResp result) {
                        super.onResponseSucceed(result);
                        response = result;
                        if (response != null) {
                            applyIndex(result.index);
                            startSpinAnimation();
                        }
                    }

                    @Override
                    public void onResponseFailed(int status_code, String message) {
                        super.onResponseFailed(status_code, message);

                        applyIndex(0);
                        startSpinAnimation();
                    }
                });
    }

    public void setLinkData(GameLargeRechargeLinkData linkData) {
        this.linkData = linkData;
    }

    public void setOnDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window setup runs inside setContentView. Back presses are consumed and do nothing, so
        // the dialog cannot be closed with back. When the window regains focus it is made
        // focusable and immersive again.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void setContentView(@NonNull View contentView) {
                try {
                    setupDialogWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.setContentView(contentView);
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                if (hasFocus && getWindow() != null && shouldApplyWindowFlags()) {
                    try {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        DisplayUtil.setWindowImmersive(getWindow()); // 全屏模式
                    } catch (Exception e) {
                    }
                }
            }
        };
    }
}
