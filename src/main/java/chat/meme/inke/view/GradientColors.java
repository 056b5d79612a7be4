/*
 * Supplies a two-color gradient, start color then end color, read once from the application
 * resources and then kept in a static array.
 */
package chat.meme.inke.view;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

/**
 * 定义后保持引用
 */

public class GradientColors {

    private static int[] colors;

    /**
     * The array returned is the one cached instance, so a change a caller makes to it is seen by
     * every later caller.
     */
    public static int[] getGradientColors() {
        if (colors == null) {
            colors = new int[]{StreamingApplication.getInstance2().getResources().getColor(R.color
                .gradient_start),
                StreamingApplication.getInstance2().getResources().getColor(R.color.gradient_end),};
        }
        return colors;
    }
}
