/*
 * Adjusts a pair of measure specs so a view keeps a given width-to-height ratio. Whichever
 * dimension the layout params leave to wrap content or zero is derived from the other one, with
 * padding kept out of the ratio, and is then fixed as EXACTLY. Callers fill a MeasuredSize with
 * the incoming specs, call applyAspectRatio, and pass the rewritten specs on.
 */
package chat.meme.mediaplayer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class AspectRatioMeasurer {

    public static class MeasuredSize {
        public int widthSpec;
        public int heightSpec;
    }

    /**
     * Height is checked first, so when both dimensions are auto, only height changes. Example:
     * width 1080, paddingX 0, ratio 1.777 gives 607.7, cast to 607; resolveSize then caps that by
     * an AT_MOST spec or replaces it with an EXACTLY one.
     */
    public static void applyAspectRatio(MeasuredSize measuredSize, float aspectRatio, @Nullable ViewGroup.LayoutParams lp, int paddingX, int paddingY) {
        if (aspectRatio <= 0 || lp == null) {
            return;
        }

        if (isAutoDimension(lp.height)) {
            int width = View.MeasureSpec.getSize(measuredSize.widthSpec);
            int height = (int) ((width - paddingX) / aspectRatio + paddingY);
            height = View.resolveSize(height, measuredSize.heightSpec);
            measuredSize.heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else if (isAutoDimension(lp.width)) {
            int height = View.MeasureSpec.getSize(measuredSize.heightSpec);
            int width = (int) ((height - paddingY) * aspectRatio + paddingX);
            width = View.resolveSize(width, measuredSize.widthSpec);
            measuredSize.widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
    }

    private static boolean isAutoDimension(int dimension) {
        // A zero size counts as auto just like WRAP_CONTENT.
        return dimension == ViewGroup.LayoutParams.WRAP_CONTENT || dimension == 0;
    }
}
