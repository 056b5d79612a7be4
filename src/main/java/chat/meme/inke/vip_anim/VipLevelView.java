/*
 * Shows a VIP newcomer entrance banner: an animated webp above a level badge, nickname and text
 * panel, with timers that fade the text out and report completion to a VipAnimFinishListener.
 * setContent must come before playAnimation, since it builds the two timer tasks and playAnimation
 * returns early without content. playAnimation plays the webp when its cached file exists;
 * otherwise it starts a background download for a later play and reports completion at once.
 * Completion is reported with "bottom" from drawableListener when the drawable stops or from
 * finishTask after animateTime plus 5 ms, and finishReported keeps it to one report per play.
 */
package chat.meme.inke.vip_anim;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import events.UserCardEvent;
import app.scheduler.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.foundation.Dir;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

import com.facebook.drawee.controller.BaseControllerListener;

public class VipLevelView extends LinearLayout {

    @BindView(R.id.level_webp_view)
    MeMeDraweeView webpView;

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

    @BindView(R.id.item_level_viewer)
    View rootView;

    @BindView(R.id.level_viewgroup)
    View textLayout;

    private NewComerMessage content;

    private VipAnimFinishListener animFinishListener;
    /**
     * Built lazily by prepareAnimations and reused across plays.
     */
    private Animation fadeOutAnimation, enterAnimation;

    private long userId;
    private String nickname;

    /**
     * Both are recreated by each setContent with the message's live id and posted on handler;
     * clearState removes them from the queue and drops them.
     */
    private LevelAnimTask finishTask, fadeOutTask;

    /**
     * Shared by onAnimationStop and finishTask so whichever fires first reports and the other does
     * nothing; reset to false at each cached play.
     */
    private boolean finishReported;

    /**
     * Bound to the looper of the thread that creates the view, so posted tasks run on that thread.
     */
    Handler handler = new Handler();

    private boolean compactMode;
    /**
     * Attached to the animated drawable in loadWebp, so the text fade and the finish report follow
     * the drawable's real start and stop.
     */
    private AnimationListener drawableListener = new AnimationListener() {
        @Override
        public void onAnimationStart(AnimatedDrawable2 animatedDrawable2) {
            textLayout.setAlpha(0f);
            textLayout.setVisibility(VISIBLE);
            // Text fades from 0 to 1 over 500 ms after a 1000 ms delay, so it is fully shown 1.5 s
            // into the animation.
            textLayout.animate().alpha(1f).setDuration(500).setStartDelay(1000).start();

            if (content.bigFansEnters != null) {
                // Posts the 500 ms fade so it ends as the animation does: with animateTime 3000
                // the fade starts at 2500 ms. At 500 ms or less there is no room for that lead, so
                // it is posted at animateTime itself.
                if (content.bigFansEnters.animateTime > 500) {
                    handler.postDelayed(fadeOutTask, content.bigFansEnters.animateTime - 500);
                } else {
                    handler.postDelayed(fadeOutTask, content.bigFansEnters.animateTime);
                }
            }

            // In compact mode the whole root also plays the enter animation, restarted from the
            // beginning by clearing any running one.
            if (compactMode && enterAnimation != null) {
                rootView.clearAnimation();
                rootView.startAnimation(enterAnimation);
            }
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 animatedDrawable2) {
            // clearState removes the pending finishTask, and finishReported stops a second report
            // if that task already ran.
            rootView.setVisibility(INVISIBLE);
            clearState();
            if (animFinishListener != null && !finishReported) {
                finishReported = true;
                animFinishListener.onAnimFinish("bottom");
            }
        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 animatedDrawable2, int i) {

        }

        @Override
        public void onAnimationRepeat(AnimatedDrawable2 animatedDrawable2) {

        }

        @Override
        public void onAnimationReset(AnimatedDrawable2 animatedDrawable2) {

        }
    };

    public VipLevelView(@NonNull Context context, boolean compactmode) {
        super(context);

        // the flag passed in is inverted before it is stored
        compactMode = !compactmode;

        initView();
    }

    /**
     * Removes every pending task on handler, drops both task references and stops any running text
     * animation; runs when the drawable stops and when the view leaves the window.
     */
    private void clearState() {
        handler.removeCallbacksAndMessages(null);
        fadeOutTask = null;
        finishTask = null;
        textLayout.clearAnimation();
        textLayout.animate().cancel();
        ImageLoader.with(webpView).load("");
    }

    /**
     * Can be called repeatedly, since each animation is created once; fadeOutAnimation must exist
     * before fadeOutTask runs, which is why playAnimation calls this too.
     */
    private void prepareAnimations() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once faded, the level panel and text are removed from layout for the rest of
                    // the play.
                    levelPanelView.setVisibility(GONE);
                    textLayout.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (enterAnimation == null) {
            enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.exclusive_view_layout_enter);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_level_viewer_view, this, true);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);

        int screenWidth = DisplayUtil.getScreenDimension(true);
        int screenWidthForVertically = DisplayUtil.getScreenDimension(false);
        int shortSide = DisplayUtil.getShortSide();
        // Banner height keeps a 110:375 ratio to the short screen side: a 1080 px short side gives
        // 110 * 1080 / 375 = 316 px after truncation.
        int height = (int) (110 * shortSide / 375f);


        rootView.getLayoutParams().width = screenWidth;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textLayout.getLayoutParams();
        // Compact mode uses fixed 375 x 110 dp sizes and the other screen dimension for the root
        // width.
        if (compactMode) {
            height = DisplayUtil.dpToPx(110);
            shortSide = DisplayUtil.dpToPx(375);
            rootView.getLayoutParams().width = screenWidthForVertically;
        }
        // The text panel is 80 dp narrower than the animation width.
        params.width = shortSide - DisplayUtil.dpToPx(80);
        rootView.getLayoutParams().height = height;

        // The webp view takes the banner size, and the CENTER_CROP set in loadWebp fills it.
        webpView.getLayoutParams().width = shortSide;
        webpView.getLayoutParams().height = height;

        // Posted so it runs after the current layout pass. inRoomView is measured unconstrained to
        // get its natural width, and the nickname gets what is left: an 800 px panel, a 200 px
        // in-room label and 50 dp of 150 px at 3x density leave 450 px.
        inRoomView.post(new Runnable() {
            @Override
            public void run() {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                inRoomView.measure(spec, spec);
                int inroomWidth = inRoomView.getMeasuredWidth();
                int nicknameWidth = params.width - inroomWidth - DisplayUtil.dpToPx(50);
                nickView.setMaxWidth(nicknameWidth);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks open a user card only for a positive user id.
                if (userId > 0) {
                    EventBus.getDefault().post(new UserCardEvent(userId));
                }
            }
        });
        // setOnClickListener makes the view clickable, so clicks are turned off again here until
        // playAnimation enables them.
        setClickable(false);
    }

    private void loadWebp() {
        if (content.bigFansEnters == null) {
            return;
        }
        // Same path that playAnimation checks and the download writes to, keyed by the entrance's
        // eid.
        final String filePath = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + content.bigFansEnters.eid + ".webp";

        ImageLoader.with(webpView)
                .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .listener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // A static image gives no animatable, so no listener is attached and only
                        // finishTask ends the play.
                        if (animatable == null) {
                            return;
                        }
                        ((AnimatedDrawable2) animatable).setAnimationListener(drawableListener);
                    }
                })
                .load(filePath);
    }

    public void playAnimation() {
        if (content == null || content.bigFansEnters == null) {
            return;
        }
        prepareAnimations();

        String dir = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + content.bigFansEnters.eid + ".webp";
        boolean exist = FileHelper.fileExists(dir);

        if (exist) {
            finishReported = false;
            loadWebp();
            levelPanelView.setVisibility(VISIBLE);
            rootView.setVisibility(VISIBLE);
            // Fallback end 5 ms after the expected duration, which also covers a drawable that
            // never starts, since a failed load never attaches drawableListener.
            handler.postDelayed(finishTask, content.bigFansEnters.animateTime + 5);
        } else {
            // the animation is not cached yet: fetch it for next time and finish right away
            final PrettyPreLoadData.BigFansEnters enters = content.bigFansEnters;
            // Observable.just(1) only moves the download call onto the computation scheduler;
            // errors are dropped.
            Observable.just(1)
                    .observeOn(Schedulers.computation())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if (!TextUtils.isEmpty(enters.flashScreenAnim)) {
                                String filePath = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + enters.eid + ".webp";
                                String fileName = ImageLoader.resolveUrl(enters.flashScreenAnim);
                                LiveRoomResourceHelper.getInstance().downloadNewComerRes(fileName, "newcomer_big_anim_" + enters.eid, filePath);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });

            if (animFinishListener != null) {
                animFinishListener.onAnimFinish("bottom");
            }
        }
        // Clicks become live once a play is attempted, by which time setContent has set userId.
        setClickable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending timers so none run after the view leaves the window.
        clearState();
    }

    public void setContent(NewComerMessage content) {
        this.content = content;
        this.userId = content.getUid();
        this.nickname = content.getNick();

        // Both tasks capture the live id now; LevelAnimTask compares it with the current content
        // when it runs.
        fadeOutTask = new LevelAnimTask(false, content.getLiveId());
        finishTask = new LevelAnimTask(true, content.getLiveId());

        nickView.setText(nickname);
        levelTxtView.setText(String.valueOf(content.getLevel()));

        PrettyPreLoadData.BigFansEnters enters = content.bigFansEnters;
        // Without a non-empty levelFrame url, levelBgView keeps whatever image it showed before.
        if (enters != null && !TextUtils.isEmpty(enters.levelFrame)) {
            ImageLoader.with(levelBgView).load(content.bigFansEnters.levelFrame);
        }
    }

    public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
        this.animFinishListener = animFinishListener;
    }

    /**
     * One class serves both timers: finishOnly true reports completion, false fades the text out.
     */
    class LevelAnimTask implements Runnable {
        boolean finishOnly;
        long animId;

        public LevelAnimTask(boolean finishOnly, long animId) {
            this.finishOnly = finishOnly;
            this.animId = animId;
        }

        @Override
        public void run() {
            if (finishOnly) {
                if (animFinishListener != null && content != null) {
                    // A task left from an earlier message whose live id differs from the current
                    // content's reports nothing.
                    if (content.getLiveId() == animId && !finishReported) {
                        finishReported = true;
                        animFinishListener.onAnimFinish("bottom");
                    }
                }
                return;
            }

            if (textLayout != null) {
                // Stops the fade-in so the fade-out starts cleanly; the fade-out's end listener
                // then hides the panel and text.
                textLayout.clearAnimation();
                textLayout.animate().cancel();
                textLayout.startAnimation(fadeOutAnimation);
            }
        }
    }
}
