/*
 * Draws a two-sided PK score bar: a star thumb slides across a screen-wide progress bar according
 * to my share of the two scores, and optional prop bars with count panels extend from either side
 * of the thumb. updateFromScores turns the two scores into a percent and clamps it to the range
 * set during construction. It then calls setProgressValue, which moves the thumb to a pixel
 * position and re-lays out both prop bars through updateProps. Prop widths depend on the stored
 * scores, counts and ratio and on the current thumb position, so every thumb move recomputes them.
 */
package chat.meme.inke.pk2.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chika.live.R;

import graphics.DisplayUtils;

import app.util2.DisplayUtil;

public class PKNewInComeView extends FrameLayout {
    /**
     * Left edge of the thumb in pixels, viewWidth * percent / 100 - thumbSize / 2; both prop bars
     * and their panels are positioned from it.
     */
    private float progressPx;
    private long myScore = 0;
    private long oppScore = 0;
    /**
     * Percent bounds set by setRange; updateFromScores clamps its result into them.
     */
    private int rangeMin = 0;
    private int rangeMax = 0;
    private int viewWidth = 0;
    private int thumbSize;
    private int minPropWidth;
    private int oppPanelGap;
    private int mePanelGap;
    /**
     * Last percent applied by updateFromScores; -1 until the first score update.
     */
    private int lastPercent = -1;
    private int mePropCount = 0;
    private int oppPropCount = 0;
    /**
     * Score value of one prop; count * ratio is compared with the score to size a prop bar.
     */
    private int propRatio = 1;

    @Nullable
    ImageView starImage;
    @Nullable
    PkNewProgressBar progressBar;
    //道具所在的panel
    View mePropPanel;
    //自己道具进度条
    View mePropProgressBar;
    //自己道具张数
    TextView shieldProgressView;

    //对手所在的panel
    View oppPropPanel;
    //对手道具进度条
    View oppPropProgressBar;
    //对手道具张数
    TextView oppShieldProgressView;

    public PKNewInComeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The bar spans the whole screen width, not this view's measured width, so all pixel math
        // assumes a full-width view.
        viewWidth = DisplayUtils.screenWidth(getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.view_new_pk_progress, this, true);
        starImage = findViewById(R.id.pk_progress_star);
        progressBar = findViewById(R.id.pk_progressbar);
        mePropPanel = findViewById(R.id.pk_me_prop_progress_panel);
        shieldProgressView = findViewById(R.id.shieldProgressView);
        mePropProgressBar = findViewById(R.id.me_pk_prop_progressBar);

        oppPropPanel = findViewById(R.id.pk_opp_prop_progress_panel);
        oppShieldProgressView = findViewById(R.id.oppShieldProgressView);
        oppPropProgressBar = findViewById(R.id.opp_pk_prop_progressBar);

        // Fixed gaps and thumb size in pixels; minPropWidth below keeps a prop bar at least one
        // thumb wide.
        mePanelGap = DisplayUtil.dpToPxForContext(getContext(), 76f);
        oppPanelGap = DisplayUtil.dpToPxForContext(getContext(), 58f);
        thumbSize = DisplayUtil.dpToPxForContext(getContext(), 24f);

        minPropWidth = thumbSize;
        if (null != starImage) {
            // Centers the star at 50% before any score arrives; setProgressValue(50) gives the
            // same position.
            starImage.setTranslationX(viewWidth * 0.5f - thumbSize / 2);
        }

        if (lastPercent != -1) {
            setProgressValue(lastPercent);
        }
        //表示两个道具实际能到的极小限值, 设置一下range，其他不生效(指代能显示道具panel时，进度图标与操作按钮所能到的最小距离)
        setRange((mePanelGap + oppPanelGap - thumbSize / 2) / Float.valueOf(viewWidth) * 100f, (viewWidth - mePanelGap - oppPanelGap + thumbSize / 2) / Float.valueOf(viewWidth) * 100f);
    }

    /**
     * Adds half a thumb to both offsets so positions computed from progressPx are measured from
     * the thumb's center. It then sets the bar width and shows both views when the panel is
     * hidden; only the panel's visibility is checked, because bar and panel are shown and hidden
     * together.
     */
    private void layoutPropPair(int prgWidth, View prgBar, float prgTranslationX, View prgPanel, float panelTranslationX) {
        prgBar.setTranslationX(prgTranslationX + thumbSize / 2);
        prgPanel.setTranslationX(panelTranslationX + thumbSize / 2);
        prgBar.getLayoutParams().width = prgWidth;
        prgBar.requestLayout();
        if (prgPanel.getVisibility() != View.VISIBLE) {
            prgBar.setVisibility(View.VISIBLE);
            prgPanel.setVisibility(View.VISIBLE);
        }
    }

    public void updateProps(int myPropCount, int oppPropCount, int ratio) {
        mePropCount = myPropCount;
        this.oppPropCount = oppPropCount;
        propRatio = ratio;

        if (mePropCount > 0) {
            //mePropPanel显示道具数量
            shieldProgressView.setText("x" + mePropCount);
            //mePropProgressBar道具进度条
            float mePropWidth = computeMePropWidth(mePropCount, ratio);
            // The left bar ends at the thumb's center and extends left by its width, while its
            // panel sits oppPanelGap left of the thumb.
            layoutPropPair((int) mePropWidth, mePropProgressBar, progressPx - mePropWidth, mePropPanel, progressPx - oppPanelGap);
        } else { //自己道具为空的时候，隐藏道具条和panel
            // With no props both views are hidden; they come back only through layoutPropPair.
            if (mePropPanel.getVisibility() == VISIBLE) {
                mePropProgressBar.setVisibility(GONE);
                mePropPanel.setVisibility(GONE);
            }
        }

        if (oppPropCount > 0) {
            //oppPropPanel显示道具数量
            oppShieldProgressView.setText("x" + oppPropCount);
            //oppPropProgressBar道具进度条
            int oppPropWidth = (int) computeOppPropWidth(oppPropCount, ratio);
            // The right bar starts at the thumb's center and grows rightwards; its panel is
            // anchored at the thumb center.
            layoutPropPair(oppPropWidth, oppPropProgressBar, progressPx, oppPropPanel, progressPx);
        } else {
            //对手道具为空的时候，隐藏道具条和panel
            if (oppPropPanel.getVisibility() == VISIBLE) {
                oppPropProgressBar.setVisibility(GONE);
                oppPropPanel.setVisibility(GONE);
            }
        }
    }

    /**
     * Scales the prop value count * ratio against myScore over the free space between the thumb
     * and both gaps. It then clamps to [minPropWidth, progressPx - mePanelGap], applying the upper
     * clamp last so it wins when that space is narrower than a thumb. Example with progressPx 504,
     * gaps 228 and 174 and thumb 72: 2 props at ratio 10 against score 100 give 20/100 * 102 =
     * 20.4, which is raised to 72.
     */
    private float computeMePropWidth(int myPropCount, int ratio) {
        float width;
        // A prop value at or above the score takes the full width; with a non-negative count and
        // ratio this also covers myScore 0, so the division below is not reached with a zero
        // score.
        if (myPropCount * ratio >= myScore) {
            //道具能量大于等于分数时取最大值
            //progressPx - mePanelGap - oppPanelGap道具条移动范围
            width = progressPx - mePanelGap;
        } else {
            //道具能量（张数*系数）/总分*可移动范围
            //progressPx道具始终对齐进度条的一半位置
            width = (myPropCount * ratio) / Float.valueOf(myScore) * (progressPx - mePanelGap - oppPanelGap);
        }
        //小于最小距离时取最小值
        if (width < minPropWidth) {
            width = minPropWidth;
        }
        //大于道具条移动的最大值时，进度条最大值为progressPx - mePanelGap
        if (width > progressPx - mePanelGap) {
            width = progressPx - mePanelGap;
        }
        return width;
    }

    /**
     * Mirrors computeMePropWidth for the right side. The free space runs from the thumb to the
     * screen's right edge, viewWidth - progressPx, less both gaps, and the upper bound is
     * viewWidth - progressPx - mePanelGap.
     */
    private float computeOppPropWidth(int oppPropCount, int ratio) {
        float width;
        if (oppPropCount * ratio >= oppScore) {
            //道具能量大于等于分数时取最大值
            //viewWidth - progressPx表示是往右边拉的progress的坐标，用viewWidth减即可得到进度图标离右边的距离，
            //viewWidth - progressPx - mePanelGap为实际能框到的移动范围
            width = viewWidth - progressPx - mePanelGap;
        } else {
            //道具能量（张数*系数）/总分*可移动范围
            //progressPx道具始终对齐进度条的一半位置
            width = (oppPropCount * ratio) / Float.valueOf(oppScore) * (viewWidth - progressPx - mePanelGap - oppPanelGap);
        }

        //小于最小距离时取最小值
        if (width < minPropWidth) {
            width = minPropWidth;
        }
        //大于道具条移动的最大值时，进度条最大值位viewWidth - progressPx - mePanelGap
        if (width > viewWidth - progressPx - mePanelGap) {
            width = viewWidth - progressPx - mePanelGap;
        }
        return width;
    }

    /**
     * Sets the bar, moves the star and re-lays out the prop bars from the stored counts. Example:
     * 40% on a 1080 px screen with a 72 px thumb gives progressPx 432 - 36 = 396.
     */
    public void setProgressValue(int percent) {
        float newPercent = percent / 100f;
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
        // thumbSize / 2 is integer division, so an odd thumb size rounds the half down.
        progressPx = (float) viewWidth * newPercent - thumbSize / 2;
        if (starImage != null) {
            starImage.setTranslationX(progressPx);
        }
        updateProps(mePropCount, oppPropCount, propRatio);
    }

    public int getProgress() {
        // Reports 50, the midpoint, when the layout has no progress bar.
        return progressBar == null ? 50 : progressBar.getProgress();
    }

    /**
     * Clears the counts and hides all four prop views but keeps propRatio and the thumb position;
     * the next positive count shows them again.
     */
    public void resetProps() {
        mePropCount = oppPropCount = 0;
        mePropProgressBar.setVisibility(GONE);
        mePropPanel.setVisibility(GONE);
        oppPropProgressBar.setVisibility(GONE);
        oppPropPanel.setVisibility(GONE);
    }

    /**
     * The constructor passes the percents at which the thumb still leaves room for both gaps.
     * Example at 3 px per dp on a 1080 px screen (gaps 228 and 174 px, half-thumb 36 px): min is
     * (228+174-36)/1080*100 = 33.9 and max is (1080-402+36)/1080*100 = 66.1, truncated to 33 and
     * 66.
     */
    public void setRange(float minX, float maxX) {
        rangeMin = (int) minX;
        rangeMax = (int) maxX;
    }


    /**
     * A null argument keeps the previous score, so one side can be updated alone.
     */
    public void updateFromScores(Long myScore, Long oppScore) {
        if (myScore != null) {
            this.myScore = myScore;
        }
        if (oppScore != null) {
            this.oppScore = oppScore;
        }
        // The percent is my share of the bar. It is 50 when both scores are zero or equal, and 30
        // against 70 gives 30 when both are non-negative. A negative side loses outright (0 or
        // 100). When both are negative the smaller magnitude wins: -10 against -30 gives 30/40 =
        // 75.
        int percent = 50;
        if (this.myScore != 0 || this.oppScore != 0) {
            if (this.myScore != this.oppScore) {
                if (this.myScore >= 0 && this.oppScore >= 0) {
                    percent = (int) (((float) this.myScore / (this.myScore + this.oppScore)) * 100);
                } else if (this.myScore >= 0 && this.oppScore < 0) {
                    percent = 100;
                } else if (this.myScore < 0 && this.oppScore >= 0) {
                    percent = 0;
                } else if (this.myScore < 0 && this.oppScore < 0) {
                    percent = (int) (((float) Math.abs(this.oppScore) / (Math.abs(this.oppScore) + Math.abs(this.myScore))) * 100);
                }
            }
        }
        // Values strictly inside the range pass; anything at or beyond a bound snaps to that
        // bound, and lastPercent records the value actually shown.
        if (percent > rangeMin && percent < rangeMax) {
            lastPercent = percent;
            setProgressValue(percent);
        } else if (percent <= rangeMin) {
            lastPercent = rangeMin;
            setProgressValue(rangeMin);
        } else {
            lastPercent = rangeMax;
            setProgressValue(rangeMax);
        }
    }

    /**
     * Difference from the stored score, e.g. 150 against a stored 100 gives 50.
     */
    public long offsetFromMyScore(long value) {
        return value - myScore;
    }

    public long offsetFromOppScore(long value) {
        return value - oppScore;
    }
}
