/*
 * Animates a scroll position over time in one of two modes: startScroll moves by a fixed delta
 * over a given duration along the viscous-fluid curve or a supplied interpolator, while fling
 * derives distance and duration from a start velocity and follows a precomputed spline, clamped to
 * min/max bounds. Either start call records the mode, start time, start and final positions. The
 * caller then polls computeScrollOffset once per frame and reads getCurrX/getCurrY until it
 * returns false. The static tables built at class load drive the fling path; everything else is
 * per-instance state shared by these methods.
 */
package chat.meme.inke.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    /**
     * Works out to about 2.358. It serves as the exponent E in the fling distance and duration
     * formulas below.
     */
    private static float DECELERATION_EXP = (float) (Math.log(0.78d) / Math.log(0.9d));
    /**
     * Entry i is the fraction of the fling distance covered at time fraction i/100. There are 101
     * entries, so the lookup of index + 1 is valid up to index 99.
     */
    private static final float[] SPLINE_POSITION = new float[101];
    /**
     * Entry i is the time fraction at which distance fraction i/100 is reached, the inverse of
     * SPLINE_POSITION.
     */
    private static final float[] SPLINE_TIME = new float[101];
    /**
     * Scale factor chosen so that viscousFluid(1) returns exactly 1.
     */
    private static float SPLINE_NORM;
    private static float SPLINE_SCALE;
    /**
     * Fling speed in pixels per second. Only computeScrollOffset updates it, and only in mode 1.
     */
    private float mCurrVelocity;
    private int mCurrX;
    private int mCurrY;
    private float mDeceleration;
    private float mDeltaX;
    private float mDeltaY;
    private int mDuration;
    /**
     * Multiplying by this turns elapsed milliseconds into a 0..1 fraction for startScroll.
     */
    private float mDurationReciprocal;
    /**
     * Starts true, so a new scroller reports no motion until startScroll or fling is called.
     */
    private boolean mFinished = true;
    private float mFlingFriction = ViewConfiguration.getScrollFriction();
    /**
     * When true, a fling that starts while another is still running in the same direction adds the
     * old speed to the new one.
     */
    private boolean mFlywheel;
    private int mFinalX;
    private int mFinalY;
    private int mMaxX;
    private int mMaxY;
    private int mMinX;
    private int mMinY;
    /**
     * 0 means startScroll and 1 means fling. computeScrollOffset and getCurrVelocity branch on it.
     */
    private int mMode;
    private float mPhysicalCoeff;
    /**
     * Screen pixels per inch, taken as the display density times 160.
     */
    private final float mPpi;
    private TimeInterpolator mInterpolator;
    /**
     * Total fling distance in pixels. The velocity it is built from is a hypot magnitude, so the
     * value is not negative.
     */
    private int mSplineDistance;
    private long mStartTime;
    private int mStartX;
    private int mStartY;
    private float mVelocity;

    // Precomputes the spline lookup tables for fling position and time by bisection.
    static {
        // x_min and y_min are not reset for each alpha. Alpha rises with i and the curves are
        // monotonic, so each new root lies at or above the previous one, and the search can start
        // there.
        float x_min = 0.0f;
        float y_min = 0.0f;
        // Only entries 0..99 are solved here; entry 100 is set to 1 after the loop.
        for (int i = 0; i < 100; i++) {
            float alpha = ((float) i) / 100.0f;
            float x_max = 1.0f;
            while (true) {
                float x = x_min + ((x_max - x_min) / 2.0f);
                float coef = 3.0f * x * (1.0f - x);
                // With control values 0.175 and 0.35, the cubic maps the curve parameter x to a
                // time fraction. Bisection halves [x_min, x_max] until it is within 1e-5 of alpha.
                float tx = ((1.0f - x) * 0.175f) + (0.35000002f * x);
                float preciseX = (tx * coef) + (x * x * x);
                if (Math.abs(preciseX - alpha) < 1.0E-5) {
                    // At the x that hits time fraction alpha, the cubic with control values 0.5
                    // and 1 gives the matching distance fraction.
                    SPLINE_POSITION[i] = ((((1.0f - x) * 0.5f) + x) * coef) + (x * x * x);
                    float y_max = 1.0f;
                    // The inverse search: find the y whose distance fraction equals alpha, then
                    // store its time fraction.
                    while (true) {
                        float y = y_min + ((y_max - y_min) / 2.0f);
                        float coef2 = 3.0f * y * (1.0f - y);
                        float dy = ((1.0f - y) * 0.5f) + y;
                        float tty = (dy * coef2) + (y * y * y);
                        if (Math.abs(tty - alpha) < 1.0E-5) {
                            SPLINE_TIME[i] = ((((1.0f - y) * 0.175f) + (0.35000002f * y)) * coef2) + (y * y * y);
                            break;
                        } else if (tty > alpha) {
                            y_max = y;
                        } else {
                            y_min = y;
                        }
                    }
                    break;
                } else if (preciseX > alpha) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
        }
        SPLINE_TIME[100] = 1.0f;
        SPLINE_POSITION[100] = 1.0f;
        SPLINE_SCALE = 8.0f;
        SPLINE_NORM = 1.0f;
        // SPLINE_NORM is set to 1 first, so viscousFluid(1) returns the raw value. Input 8 takes
        // the upper branch, giving 0.36787945 + (1 - exp(-7)) * 0.63212055 ≈ 0.99943, so
        // SPLINE_NORM becomes about 1.00057.
        SPLINE_NORM = 1.0f / viscousFluid(1.0f);
    }

    public FlingScroller(Context context) {
        this(context, null);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        // Flywheel merging is on only when the app's target SDK is 11 or higher.
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= 11);
    }

    public float getCurrVelocity() {
        // In mode 1 this returns the speed last stored by computeScrollOffset. Otherwise it
        // subtracts mDeceleration × elapsed milliseconds / 2000 from mVelocity, the speed of the
        // last fling.
        return this.mMode == 1 ? this.mCurrVelocity : this.mVelocity - ((this.mDeceleration * ((float) timePassed())) / 2000.0f);
    }

    public final int getCurrX() {
        return this.mCurrX;
    }

    public final int getCurrY() {
        return this.mCurrY;
    }

    public final int getFinalX() {
        return this.mFinalX;
    }

    public final boolean isFinished() {
        return this.mFinished;
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.mInterpolator = interpolator;
        this.mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
        // Deceleration from the system scroll friction; only getCurrVelocity uses it.
        this.mDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.mFlywheel = flywheel;
        // The fixed factor 0.84 feeds only the fling spline formulas.
        this.mPhysicalCoeff = computeDeceleration(0.84f);
    }

    private float computeDeceleration(float friction) {
        return 386.0878f * this.mPpi * friction;
    }

    private double getSplineDeceleration(float velocity) {
        // Returns l = ln(0.35·|v| / (friction·coeff)). A zero velocity gives ln(0), which is
        // negative infinity.
        return Math.log((0.35f * Math.abs(velocity)) / (this.mFlingFriction * this.mPhysicalCoeff));
    }

    private double splineFlingDistance(float velocity) {
        double l = getSplineDeceleration(velocity);
        // Despite its name, decelMinusOne holds E itself; the minus one is applied in the
        // exponent's denominator.
        float decelMinusOne = DECELERATION_EXP;
        // exp(E/(E-1) · l) equals (0.35·|v| / (friction·coeff))^1.736, so the distance grows
        // faster than linearly with speed. A zero velocity gives distance 0.
        return ((double) (this.mFlingFriction * this.mPhysicalCoeff)) * Math.exp((((double) decelMinusOne) / (((double) decelMinusOne) - 1.0d)) * l);
    }

    private int splineFlingDuration(float velocity) {
        // The duration in ms is 1000 · exp(l/(E-1)), which grows as |v|^0.736. A zero velocity
        // gives 0 ms.
        return (int) (Math.exp(getSplineDeceleration(velocity) / (((double) DECELERATION_EXP) - 1.0d)) * 1000.0d);
    }

    static float viscousFluid(float x) {
        // The input is stretched by 8. Below 1, that is for x < 0.125, it follows x2 - (1 -
        // e^-x2); above, it rises as 1 - e^(1-x2) toward 1. Both branches give 0.36787945 at x2 =
        // 1, so the curve has no jump.
        float x2 = x * SPLINE_SCALE;
        if (x2 < 1.0f) {
            x = x2 - (1.0f - ((float) Math.exp((double) (-x2))));
        } else {
            x = 0.36787945f + ((1.0f - ((float) Math.exp((double) (1.0f - x2)))) * 0.63212055f);
        }
        return SPLINE_NORM * x;
    }

    /**
     * Jumps to the final position and marks the animation finished, so the next
     * computeScrollOffset returns false.
     */
    public void abortAnimation() {
        this.mCurrX = this.mFinalX;
        this.mCurrY = this.mFinalY;
        this.mFinished = true;
    }

    /**
     * Returns false only if the animation was already finished when called. The call that reaches
     * the end still returns true with the final position, so the caller draws that last frame.
     */
    public boolean computeScrollOffset() {
        if (this.mFinished) {
            return false;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.mStartTime);
        // Once elapsed time reaches the duration, the position snaps to final. This also covers a
        // duration of 0.
        if (timePassed < this.mDuration) {
            switch (this.mMode) {
                case 0:
                    float sc = ((float) timePassed) * this.mDurationReciprocal;
                    if (this.mInterpolator == null) {
                        sc = viscousFluid(sc);
                    } else {
                        sc = this.mInterpolator.getInterpolation(sc);
                    }
                    this.mCurrX = this.mStartX + Math.round(this.mDeltaX * sc);
                    this.mCurrY = this.mStartY + Math.round(this.mDeltaY * sc);
                    break;
                case 1:
                    // Example: duration 1000 and 253 ms elapsed give t = 0.253 and index 25. The
                    // velocity coefficient is (P[26] - P[25]) / 0.01, and distanceCoef = P[25] +
                    // 0.003 · that slope, a linear interpolation between table entries.
                    float t = ((float) timePassed) / ((float) this.mDuration);
                    int index = (int) (100.0f * t);
                    float distanceCoef = 0.0f;
                    float velocityCoef = 0.0f;
                    // Guards index 100, which has no next entry. That point counts as full
                    // distance with zero slope.
                    if (index < 100) {
                        float t_inf = ((float) index) / 100.0f;
                        float t_sup = ((float) (index + 1)) / 100.0f;
                        float d_inf = SPLINE_POSITION[index];
                        velocityCoef = (SPLINE_POSITION[index + 1] - d_inf) / (t_sup - t_inf);
                        distanceCoef = d_inf + ((t - t_inf) * velocityCoef);
                    } else {
                        distanceCoef = 1.0f;
                    }
                    // The table slope is per unit time fraction. Scaling it by total distance /
                    // duration gives pixels per ms, and × 1000 turns that into pixels per second.
                    this.mCurrVelocity = ((velocityCoef * this.mSplineDistance) / ((float) this.mDuration)) * 1000.0f;
                    this.mCurrX = this.mStartX + Math.round(((float) (this.mFinalX - this.mStartX)) * distanceCoef);
                    // Clamping to the bounds recorded by fling keeps the position inside them even
                    // between table points.
                    this.mCurrX = Math.min(this.mCurrX, this.mMaxX);
                    this.mCurrX = Math.max(this.mCurrX, this.mMinX);
                    this.mCurrY = this.mStartY + Math.round(((float) (this.mFinalY - this.mStartY)) * distanceCoef);
                    this.mCurrY = Math.min(this.mCurrY, this.mMaxY);
                    this.mCurrY = Math.max(this.mCurrY, this.mMinY);
                    // Finishes early when both axes already sit on their final values, without
                    // waiting for the full duration.
                    if (this.mCurrX == this.mFinalX && this.mCurrY == this.mFinalY) {
                        this.mFinished = true;
                    }
                    break;
            }
        } else {
            this.mCurrX = this.mFinalX;
            this.mCurrY = this.mFinalY;
            this.mFinished = true;
        }
        return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Merging applies only while a previous fling is still running. It uses that fling's
        // direction as a unit vector scaled by its current speed.
        if (this.mFlywheel && !this.mFinished) {
            float oldVel = getCurrVelocity();
            float dx = (float) (this.mFinalX - this.mStartX);
            float dy = (float) (this.mFinalY - this.mStartY);
            float hyp = (float) Math.hypot((double) dx, (double) dy);
            float ndx = dx / hyp;
            float ndy = dy / hyp;
            // Example: an old fling with dx = 300 and dy = 0 gives ndx = 1 and ndy = 0. With
            // oldVel 2000 and new velocity (1500, 0), both signs match (1 = 1, 0 = 0), so
            // velocityX becomes 3500. A new velocity in the opposite direction keeps its own
            // value.
            if (Math.signum((float) velocityX) == Math.signum(ndx * oldVel) && Math.signum((float) velocityY) == Math.signum(ndy * oldVel)) {
                velocityX = (int) (((float) velocityX) + (ndx * oldVel));
                velocityY = (int) (((float) velocityY) + (ndy * oldVel));
            }
        }
        this.mMode = 1;
        this.mFinished = false;
        // Distance and duration come from the combined speed, and the per-axis share is applied
        // afterwards.
        float velocity = (float) Math.hypot((double) velocityX, (double) velocityY);
        this.mVelocity = velocity;
        this.mDuration = splineFlingDuration(velocity);
        this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mStartX = startX;
        this.mStartY = startY;
        // With zero speed both shares fall back to 1 instead of dividing by zero. The distance is
        // then 0, so the final position equals the start.
        float coeffX = velocity == 0.0f ? 1.0f : ((float) velocityX) / velocity;
        float coeffY = velocity == 0.0f ? 1.0f : ((float) velocityY) / velocity;
        double totalDistance = splineFlingDistance(velocity);
        this.mSplineDistance = (int) (((double) Math.signum(velocity)) * totalDistance);
        this.mMinX = minX;
        this.mMaxX = maxX;
        this.mMinY = minY;
        this.mMaxY = maxY;
        // The final point is the start plus the axis share of the total distance, clamped to [min,
        // max]. Example: startX 0, coeffX 0.6, distance 1000 and maxX 400 give 600, clamped to
        // 400.
        this.mFinalX = startX + ((int) Math.round(((double) coeffX) * totalDistance));
        this.mFinalX = Math.min(this.mFinalX, this.mMaxX);
        this.mFinalX = Math.max(this.mFinalX, this.mMinX);
        this.mFinalY = startY + ((int) Math.round(((double) coeffY) * totalDistance));
        this.mFinalY = Math.min(this.mFinalY, this.mMaxY);
        this.mFinalY = Math.max(this.mFinalY, this.mMinY);
    }

    /**
     * Moves only the X target and recomputes mDeltaX for startScroll. The fling path reads mFinalX
     * directly, so the new target applies in either mode. The animation is marked unfinished.
     */
    public void setFinalX(int newX) {
        this.mFinalX = newX;
        this.mDeltaX = (float) (this.mFinalX - this.mStartX);
        this.mFinished = false;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public int timePassed() {
        // Milliseconds since the last startScroll or fling, narrowed to int.
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.mStartTime);
    }

    public final void setFinished(boolean finished) {
        this.mFinished = finished;
    }

    /**
     * No bounds are applied here, and the final point is simply start plus delta. A duration of 0
     * makes the first computeScrollOffset jump to the end before the reciprocal is ever used.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mMode = 0;
        this.mFinished = false;
        this.mDuration = duration;
        this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mStartX = startX;
        this.mStartY = startY;
        this.mFinalX = startX + dx;
        this.mFinalY = startY + dy;
        this.mDeltaX = (float) dx;
        this.mDeltaY = (float) dy;
        this.mDurationReciprocal = 1.0f / ((float) this.mDuration);
    }
}
