/*
 * A flippable level card: a bind call fills in either user or broadcast level data, and tapping
 * the background flips the card around the X axis to switch between a face showing the level
 * number and a face showing the progress percentage with a progress bar. level, progress,
 * levelType and showingUserLevel hold the bound state that updateLevelViews renders, and onMeasure
 * sizes the progress bar from the stored percentage. The constructor inflates the layout and binds
 * the child views with ButterKnife, so they exist before any bind call.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.utils.LevelImageUrls;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import logging.Logger2;

public class LargeLevelView extends RelativeLayout {

    private long level;
    private int progress;

    private int defaultWidth;
    private int defaultHeight;
    /**
     * -1 until bound, 0 after bindUserLevel, 1 after bindBroadcastLevel; selects which background
     * updateLevelViews loads, and -1 loads none.
     */
    private int levelType;

    /**
     * True shows the title and level number face; false shows the progress title, percentage and
     * progress bar face.
     */
    private boolean showingUserLevel;

    private ObjectAnimator levelAnimator;
    private Animator.AnimatorListener animatorListener;

    @BindView(R.id.background)
    MeMeDraweeView background;

    @BindView(R.id.level_title)
    TextView levelTitle;
    @BindView(R.id.level_process_title)
    TextView levelProcessTitle;

    @BindView(R.id.level_num)
    TextView levelNum;
    @BindView(R.id.level_process_num)
    TextView levelProcessNum;

    @BindView(R.id.progress_iv)
    ImageView progressIv;

    /**
     * Applies the parent's spec to a preferred size: EXACTLY takes the spec size, AT_MOST takes
     * the smaller of the two, and UNSPECIFIED keeps the default. For example, a default of 200
     * gives 150 under AT_MOST 150, 150 under EXACTLY 150, and 200 when UNSPECIFIED.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            default:
                break;
        }
        return result;
    }

    public LargeLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts on the level-number face, with no background type until a bind call.
        showingUserLevel = true;
        levelType = -1;

        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_large_level, this, true);
        ButterKnife.bind(this,v);
    }

    /**
     * Expects levelMinExp below levelMaxExp. The percentage is fixed at bind time and only the
     * visible face changes later; each bind resets to the level-number face.
     */
    public void bindUserLevel(long level, long currentExp, long levelMinExp, long levelMaxExp) {
        this.level = level;
        this.progress = computeProgress(currentExp, levelMinExp, levelMaxExp);

        levelType = 0;
        showingUserLevel = true;
        ImageLoader.with(background).loadResource(LevelImageUrls.getLevelBgRes(level));
        levelTitle.setText(getContext().getString(R.string.user_level));
        levelProcessTitle.setText(getContext().getString(R.string.user_level_process));
        levelNum.setText(String.valueOf(this.level));
        levelProcessNum.setText(progress + "%");

        updateLevelViews();

        // The progress bar width depends on progress, so a new layout pass is requested to run
        // onMeasure again.
        requestLayout();
        postInvalidate();
    }

    /**
     * Same steps as bindUserLevel, but with broadcast strings and the anchor background set.
     */
    public void bindBroadcastLevel(long level, long currentExp, long levelMinExp, long levelMaxExp) {
        this.level = level;
        this.progress = computeProgress(currentExp, levelMinExp, levelMaxExp);

        levelType = 1;
        showingUserLevel = true;
        ImageLoader.with(background).loadResource(LevelImageUrls.getLevelAnchorBgRes(level));
        levelTitle.setText(getContext().getString(R.string.broadcast_level));
        levelProcessTitle.setText(getContext().getString(R.string.broadcast_level_process));
        levelNum.setText(String.valueOf(this.level));
        levelProcessNum.setText(progress + "%");

        updateLevelViews();

        requestLayout();
        postInvalidate();
    }

    private void updateLevelViews() {
        switch (levelType) {
            case 0:
                ImageLoader.with(background).loadResource(LevelImageUrls.getLevelBgRes(level));
                break;
            case 1:
                ImageLoader.with(background).loadResource(LevelImageUrls.getLevelAnchorBgRes(level));
                break;
        }

        // Each view pair is toggled in opposite directions, so one face at a time is visible.
        levelTitle.setVisibility(showingUserLevel ? VISIBLE : GONE);
        levelProcessTitle.setVisibility(showingUserLevel ? GONE : VISIBLE);

        levelNum.setVisibility(showingUserLevel ? VISIBLE : GONE);
        levelProcessNum.setVisibility(showingUserLevel ? GONE : VISIBLE);

        progressIv.setVisibility(showingUserLevel ? GONE : VISIBLE);
    }


    @OnClick(R.id.background)
    public void onClick() {
        Logger2.debug("jdoe onClick");
        startFlipAnimation();
    }

    /**
     * The animator and its listener are built once and reused; each tap restarts the same 300 ms
     * turn from 180 to 0 degrees.
     */
    private void startFlipAnimation() {
        if (levelAnimator == null) {
            levelAnimator = ObjectAnimator.ofFloat(this, "rotationX", 180.0f, 0.0f);
            levelAnimator.setDuration(300);
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The face switches only when the rotation finishes, so the card turns with
                    // the old content and the new content appears at the end.
                    showingUserLevel = !showingUserLevel;
                    updateLevelViews();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            levelAnimator.addListener(animatorListener);
        }

        levelAnimator.start();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = measureDimension(defaultWidth, widthMeasureSpec);
        final int height = measureDimension(defaultHeight, heightMeasureSpec);
        // Skipped when either dimension is 0, leaving the bar at its previous width.
        if (height > 0 && width > 0) {
            LayoutParams params = (LayoutParams) progressIv.getLayoutParams();
            // Multiplying before dividing keeps integer precision: progress 45 on a 400 px width
            // gives 45*400/100 = 180 px, whereas dividing first would truncate 45/100 to 0.
            params.width = progress * width / 100;
            progressIv.setLayoutParams(params);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * compute progress
     */
    private int computeProgress(float currentExp, float levelMinExp, float levelMaxExp) {
        // Turns experience within the level's range into a whole percentage from 0 to 99. Results
        // at or below 0 give 0, anything else below 1.5 gives 1, and above 98.5 gives 99; all
        // others are rounded. For example, current 150 with min 100 and max 200 gives 50, while
        // current 199 gives 99 rather than 100. When min equals max the division yields infinity
        // (99 or 0) or NaN, which rounds to 0.
        float progress = (currentExp - levelMinExp) * 100.0f / (levelMaxExp - levelMinExp);
        return progress <= 0.0f ? 0 : (progress < 1.5 ? 1 : (progress > 98.5 ? 99 : Math.round(progress)));
    }
}
