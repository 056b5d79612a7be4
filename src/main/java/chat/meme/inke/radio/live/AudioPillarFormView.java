/*
 * Draws twelve segmented vertical bars rising from the bottom edge, each given a random height
 * bounded by a volume level on a 0 to 255 scale and shaded by a vertical gradient. setMaxVolume
 * clamps the level and picks new targets for the bars; the caller then calls invalidateIfChanged
 * so a redraw happens only when some bar moved or was never drawn. Bar width, cell height and x
 * positions are computed once, on the first onDraw, from the measured size. Heights are kept
 * negative because drawing happens on a canvas shifted to the bottom edge.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import app.util2.DisplayUtil;

/**
 * 音频振幅图，12列，类似长度流动效果
 */
public class AudioPillarFormView extends View {
    /**
     * One entry per bar, created lazily in refreshPillars; must exist, via setMaxVolume or the
     * first onDraw, before invalidateIfChanged is called.
     */
    private Pillar[] pillars;
    private Random random = new Random();
    /**
     * Exclusive upper bound for random volumes, kept in 0..255 by setMaxVolume; 0 pins every bar
     * to its one-cell minimum.
     */
    private int maxVolume = 10;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] gradientColors;
    /**
     * barWidth and cellHeight stay 0 until the first onDraw derives them, so any height computed
     * earlier comes out 0.
     */
    private int barWidth;
    private int cellHeight;
    /**
     * Null until the first onDraw; it doubles as the flag that the one-time geometry setup has
     * run.
     */
    private int[] barPositions;

    public AudioPillarFormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPillarFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#ccffffff"));
        paint.setStrokeWidth(barWidth);
        int periodic = DisplayUtil.dpToPx(2);
        // Dashes of 2dp drawn and 2dp skipped split each bar into stacked segments.
        paint.setPathEffect(new DashPathEffect(new float[]{periodic, periodic}, 0));
        gradientColors = new int[]{
                Color.parseColor("#77ffba"),
                Color.parseColor("#ffe01f"),
                Color.parseColor("#ff6000")
        };
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * Maps a 0..255 volume to pixels, rounded down to whole cells with a one-cell minimum.
     * Example: view height 190, cellHeight 10, volume 100 gives 100/255*190 = 74, trimmed to 70;
     * volume 0 gives 0, raised to 10.
     */
    private int volumeToHeight(int volume) {
        if (cellHeight == 0) return 0;
        int h = (int) (volume * 1.f / 255 * getHeight());
        h -= h % cellHeight;
        return h == 0 ? cellHeight : h;
    }

    private void refreshPillars() {
        if (pillars == null) {
            pillars = new Pillar[12];
            for (int i = 0; i < pillars.length; i++) {
                pillars[i] = new Pillar(cellHeight);
            }
        }

        // Random.nextInt needs a positive bound, so a zero level is handled here by pinning every
        // bar to one cell.
        if (maxVolume == 0) {
            for (Pillar pillar : pillars) {
                pillar.setTarget(cellHeight);
            }

        } else {
            for (Pillar pillar : pillars) {
                pillar.setTarget(volumeToHeight(random.nextInt(maxVolume)));
            }
        }
    }

    public void invalidateIfChanged() {
        boolean changed = false;
        for (Pillar pillar : pillars) {
            changed = pillar.changed || !pillar.drawn;
            if (changed) break;
        }

        if (changed) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barPositions == null) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // 23 widths fit 12 bars plus the 11 equal gaps between them. Example: width 230 gives
            // barWidth 10 and centers 5, 25, ... 225.
            barWidth = w / 23;
            cellHeight = h / 19;

            // The gradient spans y=0 to -h because the canvas is later moved to the bottom edge,
            // so the first color sits at the bottom and the last at the top.
            LinearGradient lg = new LinearGradient(w / 2,
                    0, w / 2, -h,
                    gradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(lg);
            paint.setStrokeWidth(barWidth);
            barPositions = new int[12];
            barPositions[0] = barWidth / 2;
            for (int i = 1; i < barPositions.length; i++) {
                barPositions[i] = barPositions[i - 1] + barWidth * 2;
            }
        }

        if (pillars == null) {
            refreshPillars();
        }

        // Moves y=0 to the bottom edge so each line from 0 to a negative targetHeight grows
        // upward.
        canvas.translate(0, getMeasuredHeight());

        for (int i = 0; i < pillars.length; i++) {
            Pillar pillar = pillars[i];
            pillar.drawn = true;
            canvas.drawLine(barPositions[i], 0, barPositions[i], pillar.targetHeight, paint);
        }

    }

    /**
     * A wrap_content side (AT_MOST) takes the 152dp by 38dp default instead of the offered
     * maximum; exact or unspecified sizes fall through to View's default.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int defaultWidth = DisplayUtil.dpToPx(152);
        int defaultHeight = DisplayUtil.dpToPx(38);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxVolume(int maxVolume) {
        // Clamps first, e.g. 300 becomes 255 and -5 becomes 0, then picks new targets at once.
        this.maxVolume = Math.max(0, Math.min(maxVolume, 255));
        refreshPillars();
    }

    /**
     * targetHeight is stored negated for the shifted canvas; changed records whether the last
     * setTarget altered it, drawn whether onDraw has drawn it.
     */
    class Pillar {
        int targetHeight;
        boolean changed;
        boolean drawn;

        Pillar(int height) {
            targetHeight = -height;
            changed = true;
        }

        void setTarget(int h) {
            h = -h;
            if (targetHeight != h) {
                targetHeight = h;
                changed = true;

            } else {
                // An equal target clears the flag, so repeating the same target causes no redraw.
                changed = false;
            }
        }
    }


}
