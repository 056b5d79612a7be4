/*
 * Shows a pop-up announcing a broadcaster's level, with a ribbon image chosen by level band and a
 * formatted level number. Mode 0 hides the learn-more link and dismisses itself after three
 * seconds. Any other mode shows the link, which opens the current user's level page, and raises
 * the decorative background to 283 dp. newInstance stores level and mode before the view is built,
 * because initViews reads both. On entry the whole view fades from 0.3 to full alpha and springs
 * from 0.8 to full scale. onDestroy cancels the timer and both animations.
 */
package chat.meme.inke.view;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.util2.DisplayUtil;
import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.activity.UserLevelActivity;
import chat.meme.inke.animation.rebound.ReboundListener;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import spring.SpringAnimator;

public class BroadcasterLevelChangeDialog extends BaseDialogFragment {

    @BindView(R.id.bg_image)
    MeMeDraweeView bgDraweeView;
    @BindView(R.id.level_value)
    TextView levelValueView;
    @BindView(R.id.decorate_ribbon)
    ImageView decorateRibbonView;
    @BindView(R.id.decorate_bg)
    View decorateBgView;
    @BindView(R.id.learn_more)
    View learnMoreView;

    /**
     * Only 0 is tested: 0 gives the auto-dismissing variant and every other value gives the
     * learn-more variant. The public field and setMode both write it.
     */
    public int mode = 0;

    private SpringAnimator reboundAnimator;

    private ValueAnimator alphaAnim;

    private int level;

    /**
     * Created only in mode 0 and null otherwise, which is why every use checks for null first.
     */
    CountDownTimer dismissTimer;

    /**
     * Sets plain fields rather than the fragment's arguments, so the values must be in place
     * before initViews runs.
     */
    public static BroadcasterLevelChangeDialog newInstance(int level, int mode) {
        BroadcasterLevelChangeDialog dialog = new BroadcasterLevelChangeDialog();
        dialog.setLevel(level);
        dialog.setMode(mode);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_broadcaster_level_change;
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        ImageLoader.with(bgDraweeView).useDefaultOptions().loadResource(R.drawable.day_signin_pop_radioactive_bg);
        // The level is formatted into a string resource, so the surrounding wording comes from the
        // resource.
        levelValueView.setText(getString(R.string.level_value, level));
        decorateRibbonView.setImageResource(getRibbonDrawable(level));
        if (mode == 0) {
            learnMoreView.setVisibility(View.GONE);
            // onFinish fires 3000 ms after start and the 1000 ms ticks do nothing.
            // dismissAllowingStateLoss lets the dismissal proceed even if the host state has
            // already been saved.
            dismissTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() { dismissAllowingStateLoss();}
            };
            dismissTimer.start();
        } else {
            learnMoreView.setVisibility(View.VISIBLE);
            // 283 dp is converted to pixels for the activity's density and written into the
            // existing layout params object.
            decorateBgView.getLayoutParams().height = DisplayUtil.dpToPxWithContext(getActivity(), 283);
        }
    }

    /**
     * Maps a level to one of ten ribbons by upper bound: up to 10 gives lv_1, 11–20 lv_2, 21–30
     * lv_3, 31–45 lv_4, 46–60 lv_5, 61–75 lv_6, 76–90 lv_7, 91–110 lv_8, 111–130 lv_9, and 131 or
     * more lv_10. For example, 45 gives lv_4 and 46 gives lv_5. Zero and negative levels fall into
     * lv_1.
     */
    public int getRibbonDrawable(int level) {
        if (level < 11) {
            return R.drawable.anchor_pop_ribbon_lv_1;
        }
        if (level < 21) {
            return R.drawable.anchor_pop_ribbon_lv_2;
        }
        if (level < 31) {
            return R.drawable.anchor_pop_ribbon_lv_3;
        }
        if (level < 46) {
            return R.drawable.anchor_pop_ribbon_lv_4;
        }
        if (level < 61) {
            return R.drawable.anchor_pop_ribbon_lv_5;
        }
        if (level < 76) {
            return R.drawable.anchor_pop_ribbon_lv_6;
        }
        if (level < 91) {
            return R.drawable.anchor_pop_ribbon_lv_7;
        }
        if (level < 111) {
            return R.drawable.anchor_pop_ribbon_lv_8;
        }
        if (level < 131) {
            return R.drawable.anchor_pop_ribbon_lv_9;
        }
        return R.drawable.anchor_pop_ribbon_lv_10;
    }

    @Override
    protected void startEnterAnimation(int offset, int duration) {
        // Cancels an earlier fade so two animators never write alpha at once if the entry
        // animation is restarted.
        if (alphaAnim != null) {
            alphaAnim.cancel();
        }
        alphaAnim = ValueAnimator.ofFloat(0.3f, 1f);
        alphaAnim.setDuration(300);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getView().setAlpha((float) animation.getAnimatedValue());
            }
        });
        alphaAnim.start();

        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        // The spring runs from 0.8 to 1 and applies the same value to X and Y, so the view grows
        // uniformly into place.
        reboundAnimator = SpringAnimator.create(.8f, 1f).setSpringConfig(16, 14).setListener(new ReboundListener() {
            @Override
            public void onReboundUpdate(double value) {
                getView().setScaleY((float) value);
                getView().setScaleX((float) value);
            }

            @Override
            public void onReboundEnd() {
            }
        }).start();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @OnClick(R.id.ic_close)
    void onCloseDialog() {
        // Stops a pending auto-dismiss so it cannot fire after the user has already closed the
        // dialog.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.learn_more)
    void onLearnModeClick() {
        // Opens the broadcaster level page for the logged-in user's uid and then closes the dialog
        // with a plain dismiss.
        startActivity(UserLevelActivity.createBroadcasterLevelIntent(getActivity(), PersonalInfoHandler.getUserInfo().getUid()));
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer, the fade and the spring so none touches the dialog after destruction.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        if (alphaAnim != null) {
            alphaAnim.cancel();
        }
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
    }
}
