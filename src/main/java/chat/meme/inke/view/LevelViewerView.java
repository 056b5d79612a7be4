/*
 * Frame layout for a viewer's level banner; its child views are filled in by the ButterKnife
 * binding class. On first attach it loads an entry animation from R.anim.vip_view_layout and
 * prepares a 500 ms alpha fade for the left panel. A finish listener can be stored by callers.
 */
package chat.meme.inke.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LevelViewerView extends FrameLayout{
    @BindView(R.id.level_left_view)
    View levelPanelView;

    @BindView(R.id.level_txt_view)
    TextView levelTxtView;

    @BindView(R.id.level_bg_view)
    MeMeDraweeView levelBgView;

    @BindView(R.id.level_nickname_view)
    TextView nickView;

    @BindView(R.id.level_viewer_inRoom_view)
    TextView inRoomView;

    private AnimationSet enterAnimation;

    private ValueAnimator fadeAnimator;

    private VipAnimFinishListener animFinishListener;

    protected LevelViewerView(Context context) {
        super(context);
    }

    public LevelViewerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built only once, so re-attaching the view reuses the same animation object.
        if (enterAnimation == null) {
            enterAnimation = (AnimationSet)AnimationUtils.loadAnimation(getContext(), R.anim.vip_view_layout);
            // Fill-after keeps the end state applied once the animation completes instead of
            // snapping back.
            enterAnimation.setFillAfter(true);
            enterAnimation.setFillBefore(false);
            enterAnimation.setStartTime(0L);
            setAnimation(enterAnimation);
        }

        if (fadeAnimator == null) {
            // Targets levelPanelView as it stands at first attach, so the binding must already
            // have run.
            fadeAnimator = ObjectAnimator.ofFloat(levelPanelView, View.ALPHA, 0f, 1f);
            fadeAnimator.setDuration(500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAnimFinishListener(VipAnimFinishListener listener) {
        animFinishListener = listener;
    }


}
