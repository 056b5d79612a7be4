// Stand-in for HeartLayout (tyrantgit.widget, not served): moves a view along a path inside its
// parent, with the sizes and timings of a Config (pixels and milliseconds). Written from the app's
// callers.
package tyrantgit.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractPathAnimator {
    protected final Config config;

    public AbstractPathAnimator(Config config) {
        this.config = config;
    }

    /** Adds child to parent and animates it; the child is removed again at the end. */
    public abstract void start(View child, ViewGroup parent);

    public static class Config {
        /** Start point, from the parent's left and bottom edges. */
        public int initX;
        public int initY;
        /** Random spread of the path's end point to either side. */
        public int xRand;
        /** Rise height, plus up to animLengthRand more. */
        public int animLength;
        public int animLengthRand;
        /** How far up the path the curve's control points sit (height / bezierFactor). */
        public int bezierFactor;
        /** Random sideways pull of the curve's control points. */
        public int xPointFactor;
        /** Size of the moving view; -2 wraps its content. */
        public int heartWidth;
        public int heartHeight;
        public int animDuration;
    }
}
