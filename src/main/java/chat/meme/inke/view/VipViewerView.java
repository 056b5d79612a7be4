/*
 * Shows a temporary banner for a high-level viewer entering the room. bind copies a
 * NewComerMessage into the text views and picks backgrounds, colors and frame sets by level.
 * showVip then plays the slide-in animation, the frame animations and a 5 second highlight sweep;
 * when the sweep ends or is cancelled, the banner hides, the frames stop and the finish listener
 * gets the source tag. The helpers and the highlight animator are built in onAttachedToWindow, so
 * the view must be attached before showVip for the banner to hide itself and report. While shown,
 * a tap posts a UserCardEvent for the bound user.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.utils.FrameAnimationDrawableUtil;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import logging.Logger2;
import events.UserCardEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Vip观众进房的平行view
 */

public class VipViewerView extends FrameLayout{

    @BindView(R.id.vip_viewer_level_lv)
    @NonNull
    TextView levelViewLv; //等级
    @BindView(R.id.vip_viewer_level)
    @NonNull
    TextView levelView; //等级
    @BindView(R.id.vip_viewer_nickname)
    @NonNull
    TextView nickNameView;
    @BindView(R.id.vip_viewer_inroom)
    @NonNull
    TextView inroomView;
    @BindView(R.id.vip_tail_anim)
    @NonNull
    ImageView vipTailView;

    @BindView(R.id.vip_tail_chunije_anim)
    @NonNull
    ImageView vipTailChunjieAnim;
    @BindView(R.id.vip_head_anim)
    @NonNull
    ImageView vipHeadView;
    @BindView(R.id.vip_high_light)
    @NonNull
    ImageView vipHighLight;
    @BindView(R.id.item_vipviewer)
    @NonNull
    ViewGroup mVipItem;
    @BindView(R.id.vip_head_viewgroup)
    ViewGroup vipHeadViewgroup;
    @BindView(R.id.vip_viewgroup)
    ViewGroup vipViewgroup;

    @BindView(R.id.head_star)
    MeMeDraweeView headStar;

    @BindView(R.id.zhanwei)
    View zhanweiView;

    @BindView(R.id.chunjie_bg)
    ImageView chunjieBg;

    /**
     * Uid of the bound viewer; a tap posts a user-card event only when it is positive, so a 0
     * before any bind sends nothing.
     */
    private long viewerUid;

    private FrameAnimationDrawableUtil tailAnimation; // 流光动画
    private FrameAnimationDrawableUtil chunjieTailAnimation; // 流光动画
    private FrameAnimationDrawableUtil headAnimation; // 小人动画
    /**
     * Level from the last bind; the initial -1 falls into the default branch of setlevelViews.
     */
    int level = -1;

    /**
     * Moves the highlight through its interpolator and, on end or cancel, hides the banner; built
     * on attach.
     */
    private Animator highlightAnimator;
    /**
     * Slide-in animation for the banner item, loaded once, either on attach or on the first
     * showVip.
     */
    private AnimationSet layoutAnimation;

    /**
     * Receives sourceTag when a highlight run ends or is cancelled.
     */
    private VipAnimFinishListener animFinishListener;
    /**
     * Tag from the last bind, handed back unchanged to the finish listener.
     */
    private String sourceTag = "";

    /**
     * This is the only constructor, and it passes no attributes; init does not read them either.
     */
    public VipViewerView(Context context) {
        super(context, null, 0);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs){
        // Inflates the banner layout as children of this view, then binds the annotated fields to
        // those children; the fields are unusable before this runs.
        LayoutInflater.from(context).inflate(R.layout.item_vipviewer_view, this, true);
        ButterKnife.bind(this);

        // A tap opens the user card only when a positive uid is bound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewerUid > 0){
                    EventBus.getDefault().post(new UserCardEvent(viewerUid));
                }
            }
        });
        // Setting a click listener makes the view clickable, so clickability is turned off again
        // here; showVip turns it on, and the animator's end or cancel turns it off.
        setClickable(false);
    }

    /**
     * Chooses the look for a level. Level 1 and any unknown value use the basic frames and
     * backgrounds; levels 2 and 3 share the other frame sets and highlight and differ only in row
     * background and entry text. Frame sets are swapped only when the helpers already exist, which
     * happens on attach, so a bind before attach keeps the basic frames that attach loads.
     */
    private void setlevelViews(int level){
        switch (level){
            case 1:
                if (tailAnimation != null){
                    tailAnimation.parseFrames(R.drawable.vip_tail_animation,1,false);
                }
                if (headAnimation != null){
                    headAnimation.parseFrames(R.drawable.vip_head_animation,1,false);
                }

                vipHighLight.setImageResource(R.drawable.ic_vip_viewer_highlight);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_vip_viewer_level);
                vipViewgroup.setBackgroundResource(R.drawable.bg_vip_viewer);
                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setText(getResources().getString(R.string.come_into_two));
                headStar.setVisibility(GONE);
                break;
            case 2:
                if (tailAnimation != null){
                    tailAnimation.parseFrames(R.drawable.vip_tail_animation_r,1,false);
                }
                if (headAnimation != null){
                    headAnimation.parseFrames(R.drawable.vip_head_animation_mvp,1,false);
                }
                vipHighLight.setImageResource(R.drawable.bg_highlight_mvp);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_bg_mvp);
                vipViewgroup.setBackgroundResource(R.drawable.bg_highlevel_in_2);
                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setText(getResources().getString(R.string.fly_comment_lv2));
                headStar.setVisibility(GONE);
                break;
            case 3:
                if (tailAnimation != null){
                    tailAnimation.parseFrames(R.drawable.vip_tail_animation_r,1,false);
                }
                if (headAnimation != null){
                    headAnimation.parseFrames(R.drawable.vip_head_animation_mvp,1,false);
                }
                vipHighLight.setImageResource(R.drawable.bg_highlight_mvp);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_bg_mvp);
                vipViewgroup.setBackgroundResource(R.drawable.bg_highlevel_in_3);
                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setText(getResources().getString(R.string.fly_comment_lv3));
                headStar.setVisibility(GONE);
                break;

            // Same as level 1, except the entry text is not set, so it keeps whatever an earlier
            // bind or the layout gave it.
            default:
                if (tailAnimation != null){
                    tailAnimation.parseFrames(R.drawable.vip_tail_animation,1,false);
                }
                if (headAnimation != null){
                    headAnimation.parseFrames(R.drawable.vip_head_animation,1,false);
                }

                vipHighLight.setImageResource(R.drawable.ic_vip_viewer_highlight);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_vip_viewer_level);
                vipViewgroup.setBackgroundResource(R.drawable.bg_vip_viewer);
                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                headStar.setVisibility(GONE);
                break;
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimations(){
        // Releases each frame helper that exists, while pauseAnimations only stops them; detach
        // calls pause first, then this.
        if (tailAnimation != null){
            tailAnimation.release();
        }
        if (headAnimation != null){
            headAnimation.release();
        }
        if (chunjieTailAnimation != null){
            chunjieTailAnimation.release();
        }

    }

    /**
     * 停止动画
     */
    public void pauseAnimations(){
        // Stops the frames without releasing them, as the highlight end and cancel handlers also
        // do.
        if (tailAnimation != null){
            tailAnimation.stop();
        }
        if (headAnimation != null){
            headAnimation.stop();
        }
        if (chunjieTailAnimation != null){
            chunjieTailAnimation.stop();
        }
    }

    /**
     * Fills the banner from a message and applies its level's look. The tail views are reset so
     * only the standard tail shows and the chunjie background is hidden. If any step throws, for
     * example on a null message, the error is logged and false is returned; fields set before the
     * failure keep their new values.
     */
    public boolean bind(NewComerMessage newComerMessage, String sourceTag) {
        try {
            this.sourceTag = sourceTag;
            viewerUid = newComerMessage.getUid();
            levelView.setText(String.valueOf(newComerMessage.getLevel()));
            nickNameView.setText(newComerMessage.getNick());
            // highLvLevel, not getLevel, selects the styling; getLevel is only shown as text.
            level = newComerMessage.highLvLevel;
            // With the chunjie tail gone, showVip starts only the standard tail's frames.
            vipTailView.setVisibility(VISIBLE);
            vipTailChunjieAnim.setVisibility(GONE);
            chunjieBg.setVisibility(INVISIBLE);
            setlevelViews(level);
            return true;
        } catch (Exception ex) {
            Logger2.error(ex);
        }
        return false;
    }

    /**
     * Plays the banner: shows this view and its item, starts the slide-in, the highlight sweep and
     * the frame animations, and enables taps until the sweep ends.
     */
    public void showVip(){
        // Loaded here too in case showVip runs before attach; fill-after keeps the item at its end
        // position once the slide-in finishes.
        if(layoutAnimation == null){
            layoutAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.vip_view_layout);
            layoutAnimation.setFillAfter(true);
            layoutAnimation.setFillBefore(false);
            layoutAnimation.setStartTime(0);
        }
        setVisibility(VISIBLE);
        mVipItem.setVisibility(View.VISIBLE);
        mVipItem.startAnimation(layoutAnimation);

        // This is null before attach, and then nothing later hides the banner or calls the finish
        // listener.
        if (highlightAnimator != null){
            highlightAnimator.start();
        }

        // Each tail animates only while its image view is visible, which bind decides; the head
        // always animates.
        if (tailAnimation != null){
            if (vipTailView.getVisibility() == VISIBLE){
                tailAnimation.start3();
            }
        }
        if (chunjieTailAnimation != null){
            if (vipTailChunjieAnim.getVisibility() == VISIBLE){
                chunjieTailAnimation.start3();
            }
        }
        if (headAnimation != null){
            headAnimation.start3();
        }

        setClickable(true);
    }

    /**
     * Builds what needs the bound child views: the layout animation, the three frame helpers with
     * their basic frame sets, and the highlight animator. Each is built only while null, so a
     * reattach reuses them. A helper that throws while being built is logged, and the rest are
     * still built.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(layoutAnimation == null){
            layoutAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.vip_view_layout);
            layoutAnimation.setFillAfter(true);
            layoutAnimation.setFillBefore(false);
            layoutAnimation.setStartTime(0);
            // Also set on this view itself, whereas showVip starts the animation on the item.
            setAnimation(layoutAnimation);
        }

        if (tailAnimation == null){
            try {
                tailAnimation = new FrameAnimationDrawableUtil(vipTailView,null,null,null);
                tailAnimation.parseFrames(R.drawable.vip_tail_animation,1,false);
            }catch (Exception e){
                Logger2.tag("FrameAnimationDrawable").error(e);
            }
        }
        if(chunjieTailAnimation == null){
            try{
                chunjieTailAnimation = new FrameAnimationDrawableUtil(vipTailChunjieAnim,null,null,null);
                chunjieTailAnimation.parseFrames(R.drawable.bigr_chunjie_tail_animation,1,false);
            }catch (Exception e){
                Logger2.tag("FrameAnimationDrawable").error(e);
            }
        }

        if (headAnimation == null){
            try {
                headAnimation = new FrameAnimationDrawableUtil(vipHeadView,null,null,null);
                headAnimation.parseFrames(R.drawable.vip_head_animation,1,false);
            }catch (Exception e){
                Logger2.tag("FrameAnimationDrawable").error(e);
            }
        }
        if (highlightAnimator == null){
            // Runs for 5000 ms, and the interpolator below treats 5000 times the input fraction as
            // roughly the elapsed milliseconds to place the highlight.
            highlightAnimator = ValueAnimator.ofFloat(0,5000);
            highlightAnimator.setDuration(5*1000);
            highlightAnimator.setTarget(vipHighLight);
            // The highlight sweeps across three times, hidden briefly between passes
            highlightAnimator.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    int width = vipHighLight.getWidth();
                    float value = 5000 * input;
                    if(value > 4900){
                        vipHighLight.setTranslationX(width * 0.4f);
                    } else if (value >= 3400){
                        vipHighLight.setTranslationX((value - 3400) * (width *0.4f) / 1500 - width *0.4f);
                        if (vipHighLight.getVisibility() != VISIBLE){
                            vipHighLight.setVisibility(VISIBLE);
                        }
                    } else if (value >= 3200){
                        if (vipHighLight.getVisibility() == VISIBLE){
                            vipHighLight.setVisibility(INVISIBLE);
                        }
                    }else if (value >= 1700){
                        vipHighLight.setTranslationX((value - 1700) * (width *0.4f) / 1500 - width *0.4f);
                        if (vipHighLight.getVisibility() != VISIBLE){
                            vipHighLight.setVisibility(VISIBLE);
                        }
                    }  else if (value >= 1500){
                        if (vipHighLight.getVisibility() == VISIBLE){
                            vipHighLight.setVisibility(INVISIBLE);
                        }
                    } else if (value >= 0){
                        vipHighLight.setTranslationX(value * (width * 0.4f) / 1500 - width *0.4f);
                        if (vipHighLight.getVisibility() != VISIBLE){
                            vipHighLight.setVisibility(VISIBLE);
                        }
                    }
                    // The visible effect comes from the setters above; no update listener reads
                    // the animated value.
                    return value;
                }
            });

            highlightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // End and cancel both hide the banner, disable taps, stop the frame animations and
                // report sourceTag, so the listener hears from a run whether it finishes or is
                // cancelled.
                @Override
                public void onAnimationEnd(Animator animation) {
                    setClickable(false);
                    mVipItem.setVisibility(View.INVISIBLE);
                    setVisibility(INVISIBLE);
                    highlightAnimator.cancel();
                    if (tailAnimation != null){
                        tailAnimation.stop();
                    }
                    if (chunjieTailAnimation != null) {
                        chunjieTailAnimation.stop();
                    }
                    if (headAnimation != null){
                        headAnimation.stop();
                    }
                    if (animFinishListener != null){
                        animFinishListener.onAnimFinish(sourceTag);
                    }
                }

                // Mirrors onAnimationEnd step for step.
                @Override
                public void onAnimationCancel(Animator animation) {
                    setClickable(false);
                    mVipItem.setVisibility(View.INVISIBLE);
                    setVisibility(INVISIBLE);
                    highlightAnimator.cancel();
                    if (tailAnimation != null){
                        tailAnimation.stop();
                    }
                    if (chunjieTailAnimation != null) {
                        chunjieTailAnimation.stop();
                    }
                    if (headAnimation != null){
                        headAnimation.stop();
                    }
                    if (animFinishListener != null){
                        animFinishListener.onAnimFinish(sourceTag);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Detaching stops and then releases every frame helper; the highlight animator is left as it
     * is.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimations();
        stopAnimations();
    }

    /**
     * Replaces any earlier listener; null turns the finish report off.
     */
    public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
        this.animFinishListener = animFinishListener;
    }
}
