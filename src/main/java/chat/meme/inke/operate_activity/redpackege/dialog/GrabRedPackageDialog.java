/*
 * Shows a centered, fixed-size red packet dialog that counts down from 15 seconds and closes
 * itself when the count runs out. Tapping OK pauses the countdown and asks the presenter to grab.
 * The presenter answers through onError or updateGrapResult, which switch the dialog to a missed
 * view or a prize view and restart the countdown. The isGrabbing and isGrabbed flags move the OK
 * button from grabbing, to being ignored while a request is pending, to closing once a result has
 * arrived. Every image choice goes through config and the forHour flag, and UI work is skipped
 * once the host activity is gone or finishing.
 */
package chat.meme.inke.operate_activity.redpackege.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.redpacket.RedPackageGrabPresenter;
import app.util2.DisplayUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.operate_activity.redpackege.bean.GrabResponse;
import chat.meme.inke.operate_activity.redpackege.bean.RedPackageInfoResponse;
import chat.meme.inke.operate_activity.redpackege.listener.GrabRedPackageConstract;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import com.bumptech.glide.request.target.CustomTarget;

import java.lang.ref.WeakReference;

import toast.ToastUtils;

public class GrabRedPackageDialog extends Dialog implements GrabRedPackageConstract.IGrabRedCallBack{

    @BindView(R.id.iv_content)
    MeMeDraweeView contentView;

    @BindView(R.id.tv_content)
    TextView tv_content;

    @BindView(R.id.btn_ok)
    TextView okView;

    @BindView(R.id.tv_time)
    TextView timeView;

    @BindView(R.id.iv_icon)
    MeMeDraweeView iconView;

    @BindView(R.id.main_container)
    View mainContainerView;

    /**
     * Passed unchanged to the presenter, together with activityExtra, as the grab request's
     * arguments.
     */
    String activityId;
    String activityExtra;
    RedPackageInfoResponse.RedPackageConfig config;
    /**
     * Length of each countdown in seconds; remainingSeconds holds the value shown next and drops
     * by one per tick.
     */
    final int countdownSeconds = 15;
    int remainingSeconds = countdownSeconds;
    /**
     * True from the OK tap until onError or updateGrapResult runs, so repeated taps send only one
     * request at a time.
     */
    boolean isGrabbing = false;
    /**
     * Set once a result is shown, after which OK closes the dialog instead of grabbing. onError
     * leaves it false, so OK grabs again after a failure.
     */
    boolean isGrabbed = false;
    /**
     * Held weakly so the dialog does not keep the host activity alive; a cleared reference counts
     * as destroyed.
     */
    WeakReference<Activity> activityRef = null;

    /**
     * Created per dialog; the constructor registers this dialog as its callback.
     */
    GrabRedPackageConstract.IPresenter presenter = new RedPackageGrabPresenter();

    /**
     * Picks the ForHour variant in each of the five URL getters below.
     */
    private final boolean forHour;

    public GrabRedPackageDialog(@NonNull Context context
            , RedPackageInfoResponse.RedPackageConfig cg
            , String actId
            , String activityExtra
            , boolean forHour
    ) {
        super(context, R.style.Theme_Dialog);
        this.forHour = forHour;
        View view = LayoutInflater.from(context).inflate(R.layout.grab_red_package_pop_dialog, null);
        setContentView(view);
        // Binding must come before loadOpenButton and startCountdown, which touch okView,
        // contentView and timeView.
        ButterKnife.bind(this, view);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        activityRef = new WeakReference<>((Activity) context);
        // If the activity is already gone or finishing, setup stops here: the window keeps its
        // default size, no presenter callback is registered and no countdown starts.
        if (isActivityDestroyed() || isActivityFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixed window of 300 by 430 dp, converted to pixels for the current screen density.
        params.width = DisplayUtil.dpToPx(300.0F);
        params.height = DisplayUtil.dpToPx(430.0F);
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.ScaleFadeInAnim);
        // Taps outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        presenter.setGrabRedPackageCallBack(this);
        config = cg;
        this.activityId = actId;
        this.activityExtra = activityExtra;
        // Initial state is the open button and the packet background, followed by the first
        // 15-second countdown.
        loadOpenButton();
        startCountdown();
    }

    /**
     * Returns null when there is no config, otherwise the ForHour field when forHour is set; the
     * other four URL getters follow the same rule.
     */
    private String getButtonImageUrl() {
        if (config != null) {
            return forHour ? config.redPacketButtonForHour : config.redPacketButton;
        }
        return null;
    }

    private String getMissBackgroundUrl() {
        if (config != null) {
            return forHour ? config.redPacketMissBackgroundForHour : config.redPacketMissBackground;
        }
        return null;
    }

    private String getBackgroundUrl() {
        if (config != null) {
            return forHour ? config.redPacketBackgroundForHour : config.redPacketBackground;
        }
        return null;
    }

    private String getEndBackgroundUrl() {
        if (config != null) {
            return forHour ? config.redPacketEndBackgroundForHour : config.redPacketEndBackground;
        }
        return null;
    }

    private String getConfirmButtonUrl() {
        if (config != null) {
            return forHour ? config.redPacketConfirmButtonForHour : config.redPacketConfirmButton;
        }
        return null;
    }

    /**
     * Sets the open label and, when config exists, loads the packet background into contentView
     * and the button image into okView's background. The Glide load is asynchronous, so its
     * callback checks the activity again before touching the view.
     */
    private void loadOpenButton() {
        okView.setText(R.string.hourtop_redbag_open);
        if (config != null) {
            ImageLoader.with(contentView).load(getBackgroundUrl());
            Glide.with(activityRef.get())
                    .asBitmap()
                    .load(ImageLoader.resolveUrl(getButtonImageUrl()))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (isActivityDestroyed() || isActivityFinishing()) return;
                            if (resource != null && BaseApplication.getInstance() != null) {
                                okView.setBackground(new BitmapDrawable(BaseApplication.getInstance().getResources(), resource));
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }
                    });
        }
    }


    /**
     * Switches to the missed view: miss background, confirm button, hidden prize icon and a fresh
     * 15-second countdown. It is reached from onError and from updateGrapResult when no usable
     * prize exists. Without config it dismisses instead.
     */
    private void showSnatchedResult() {
        if (isActivityDestroyed() || isActivityFinishing()) return;
        if (config != null) {
            ImageLoader.with(contentView).load(getMissBackgroundUrl());
            okView.setVisibility(View.VISIBLE);
            okView.setText(R.string.hourtop_redbag_confirm);
            if (config != null) {
                Glide.with(activityRef.get())
                        .asBitmap()
                        .load(ImageLoader.resolveUrl(getConfirmButtonUrl()))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (isActivityDestroyed() || isActivityFinishing()) return;
                                if (resource != null && BaseApplication.getInstance() != null) {
                                    okView.setBackground(new BitmapDrawable(BaseApplication.getInstance().getResources(), resource));
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {

                            }
                        });
            }
            // The icon is hidden and the next line zeroes the text's left margin, so the message
            // is not offset by the empty icon space.
            iconView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) tv_content.getLayoutParams()).leftMargin = 0;
            tv_content.setText(R.string.hourtop_redbag_result_snatched);
            // Restarts from 15; startCountdown clears any pending tick first, so the old and new
            // countdowns never run together.
            remainingSeconds = 15;
            startCountdown();
        } else {
            dismiss();
        }
    }

    /**
     * Shows remainingSeconds, decrements it and schedules the next tick one second later, or
     * dismisses when called at zero. Starting from 15 it shows 15s down to 1s, and the sixteenth
     * call, about 15 seconds after the first, dismisses.
     */
    private void startCountdown(){
        if (remainingSeconds == 0) {
            dismiss();
            return;
        }
        timeView.setText(String.format("%ds", remainingSeconds));
        remainingSeconds -= 1;
        // Drops any pending tick so that one call leaves a single tick scheduled; without this, a
        // restart would make the count fall twice per second.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(1, 1000L);
    }

    // Message 1 advances the countdown by one second.
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                if (!isActivityDestroyed() && !isActivityFinishing()) {
                    startCountdown();
                }
            }
        }
    };

    /**
     * Clears pending ticks so no countdown message arrives after the dialog is cancelled.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (countdownHandler != null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Exceptions from closing the window are printed and swallowed, so callers such as
     * startCountdown never see them.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (countdownHandler != null){
                countdownHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Entry point for outside callers; it does nothing when the activity is gone or finishing or
     * the dialog is not showing.
     */
    public void dismissIfShowing(){
        try {
            if (isActivityDestroyed() || isActivityFinishing()) return;
            if (!isShowing()) return;
            dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The button works three ways: ignored while a request is pending, closing after a result,
     * grabbing otherwise. The countdown stops during the request so the dialog does not time out
     * before the answer arrives.
     */
    @OnClick(R.id.btn_ok)
    public void onClickOK(){
        if (isGrabbing) return;
        if (isGrabbed) {
            dismiss();
            return;
        }
        isGrabbing = true;
        countdownHandler.removeCallbacksAndMessages(null);
        presenter.onGrabRedPackage(activityId, activityExtra);
    }

    @OnClick(R.id.iv_close)
    public void onClickClose(){
        dismiss();
    }

    /**
     * Failure path: clears the pending flag and shows the missed view, while isGrabbed stays
     * false.
     */
    @Override
    public void onError() {
        isGrabbing = false;
        showSnatchedResult();
    }

    /**
     * Skips showing when the activity is gone or finishing, since its window can no longer host
     * the dialog.
     */
    @Override
    public void show() {
        if (isActivityDestroyed() || isActivityFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Ignored when the activity is gone or the dialog was closed in the meantime. Otherwise it
     * marks the grab done and then picks a view. Missing data or pid 0 gives the missed view, and
     * so does a pid without prize info or a grabCode matching isGrabSuccess. Every other result
     * shows the prize image and count, restarts the countdown and adds a toast when
     * isLimitExceeded matches.
     */
    @Override
    public void updateGrapResult(@Nullable GrabResponse grabResponse) {
        if (isActivityDestroyed() || isActivityFinishing()) return;

        if (!isShowing()) return;

        isGrabbed = true;
        isGrabbing = false;

        if (grabResponse == null || grabResponse.data == null || grabResponse.data.pid == 0){
            showSnatchedResult();
            return;
        }

        okView.setText(R.string.hourtop_redbag_confirm);

        if (config != null) {
            ImageLoader.with(contentView).load(getEndBackgroundUrl());
            Glide.with(activityRef.get())
                    .asBitmap()
                    .load(ImageLoader.resolveUrl(getConfirmButtonUrl()))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (isActivityDestroyed() || isActivityFinishing()) return;
                            if (resource != null && BaseApplication.getInstance() != null) {
                                okView.setBackground(new BitmapDrawable(BaseApplication.getInstance().getResources(), resource));
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }
                    });
        }
        // Made visible for every result that passes the pid check, before the prize lookup decides
        // the final view.
        mainContainerView.setVisibility(View.VISIBLE);

        RedPackageInfoResponse.PrizeInfo info = config != null ? config.getPrizeInfo(grabResponse.data.pid) : null;

        if (info == null || grabResponse.data.isGrabSuccess()){
            showSnatchedResult();
            return;
        }

        ImageLoader.with(iconView).load(info.image);
        // The count follows the Χ sign, so count 3 reads "Χ 3".
        tv_content.setText("Χ "+ grabResponse.data.count);
        // The prize view gets a new full countdown and then closes itself.
        remainingSeconds = countdownSeconds;
        startCountdown();
        if (grabResponse.data.isLimitExceeded()) {
            new ToastUtils(getContext(), R.string.wish_exceed_limit2).show();
        }
    }

    /**
     * True only when the activity still exists and is finishing. A cleared reference gives false
     * here and true in isActivityDestroyed, so callers check both.
     */
    private boolean isActivityFinishing() {
        return activityRef != null && activityRef.get() != null && activityRef.get().isFinishing();
    }

    /**
     * Destroyed here means the weak reference is null or cleared, not Activity.isDestroyed.
     */
    private boolean isActivityDestroyed() {
        return activityRef == null || activityRef.get() == null;
    }
}
